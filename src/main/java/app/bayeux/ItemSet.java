package app.bayeux;

/**
 * Args of a client event raised before a request is sent: the request, which handlers may still
 * change.
 */
public abstract class ItemSet<T> extends RequestContext {
	private T request;

	protected ItemSet() {
	}

	public T getRequest() {
		return this.request;
	}

	public void setRequest(T value) {
		this.request = value;
	}
}
