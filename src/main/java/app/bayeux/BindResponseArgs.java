package app.bayeux;

/**
 * Args of the client event raised when the response to a bind request arrives.
 */
public class BindResponseArgs extends ItemBuffer<MultiRequest> {
}
