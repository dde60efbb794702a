package app.bayeux;

/**
 * Args of the client event raised before a bind request is sent.
 */
public class BindRequestArgs extends ItemSet<MultiRequest> {
}
