package app.bayeux;

/**
 * Args of the client event raised when a bind request has ended.
 */
public class BindEndArgs extends ItemList<MultiRequest> {
}
