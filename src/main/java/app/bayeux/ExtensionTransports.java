/*
 * Top-level advice: it inherits the general transport fields and adds separate overrides for
 * callback-polling, long-polling and websocket, each a TransportConfig that starts null. Unlike
 * the inherited setters, these three setters do not call markChanged.
 */
package app.bayeux;

public class ExtensionTransports extends TransportConfig {

    private TransportConfig callbackPolling;
    private TransportConfig longPolling;
    private TransportConfig websocket;


    public TransportConfig getCallbackPolling(){return this.callbackPolling;}
    public TransportConfig getLongPolling(){return this.longPolling;}
    public TransportConfig getWebsocket(){return this.websocket;}

    public void setCallbackPolling(TransportConfig advice){this.callbackPolling = advice;}
    public void setLongPolling(TransportConfig advice){this.longPolling = advice;}
    public void setWebsocket(TransportConfig advice){this.websocket = advice;}




}
