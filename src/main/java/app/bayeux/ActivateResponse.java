package app.bayeux;

/**
 * Response type. setRebind stores nothing.
 */
public class ActivateResponse extends RequestBase {
    void setRebind(boolean value) {
    }
}
