package app.bayeux;

/**
 * Response type. setAcknowledged stores nothing.
 */
public class CloseResponse extends RequestBase {
    void setAcknowledged(boolean value) {
    }
}
