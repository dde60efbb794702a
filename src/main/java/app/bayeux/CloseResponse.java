package app.bayeux;

/**
 * Response type. setReconnecting stores nothing.
 */
public class CloseResponse extends RequestBase {
    void setReconnecting(boolean value) {
    }
}
