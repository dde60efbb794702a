package app.bayeux;

/**
 * Status message. setRetryable stores nothing.
 */
public class ErrorResponse extends StatusMessage {
    void setRetryable(boolean value) {
    }
}
