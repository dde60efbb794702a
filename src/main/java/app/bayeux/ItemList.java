package app.bayeux;

/**
 * Args of a client event raised when a request has ended, after its callbacks ran: the request,
 * the response message and the error, if the request failed.
 */
public abstract class ItemList<T> extends ItemBuffer<T> {

	protected ItemList() {
	}
}
