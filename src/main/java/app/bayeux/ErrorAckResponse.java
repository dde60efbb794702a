package app.bayeux;

/**
 * Status message. setRejected stores nothing.
 */
public class ErrorAckResponse extends StatusMessage {
    void setRejected(boolean value) {
    }
}
