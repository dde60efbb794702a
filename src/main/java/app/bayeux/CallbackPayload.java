/*
 * Argument MessageTransport builds for a request's onComplete callback, carrying its state.
 */
package app.bayeux;

public class CallbackPayload {
    private Object payload;

    void setPayload(Object value) {
        this.payload = value;
    }

    void setMessages(Message[] value) {
    }
}
