package app.bayeux;

/**
 * Status message. setReconnecting stores nothing.
 */
public class ErrorAckResponse extends StatusMessage {
    void setReconnecting(boolean value) {
    }
}
