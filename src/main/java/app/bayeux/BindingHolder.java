/*
 * Mutable holder for a ConnectionOptions request and a flag for whether messages were received;
 * they start null and false.
 */
package app.bayeux;

class BindingHolder {


    private ConnectionOptions request;
    private boolean receivedMessages;

    public ConnectionOptions getRequest(){return this.request;}
    public boolean hasReceivedMessages(){return this.receivedMessages;}

    public void setRequest(ConnectionOptions value){this.request = value;}
    public void setReceivedMessages(boolean value){this.receivedMessages = value;}


    public BindingHolder() {

    }

}
