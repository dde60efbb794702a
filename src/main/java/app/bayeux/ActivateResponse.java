package app.bayeux;

/**
 * Response type. setAccepted stores nothing.
 */
public class ActivateResponse extends RequestBase {
    void setAccepted(boolean value) {
    }
}
