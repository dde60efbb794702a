package app.bayeux;

/**
 * Status message. setRebind stores nothing.
 */
public class ErrorResponse extends StatusMessage {
    void setRebind(boolean value) {
    }
}
