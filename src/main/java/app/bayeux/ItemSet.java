package app.bayeux;

/**
 * Args of a client event raised before a request is sent: the request, which handlers may still
 * change, and whether a handler cancelled it.
 */
public abstract class ItemSet<T> extends RequestContext {
	private T request;
	private boolean cancel;

	protected ItemSet() {
	}

	public T getRequest() {
		return this.request;
	}

	public void setRequest(T value) {
		this.request = value;
	}

	/**
	 * True when a handler cancelled the request; it is then not sent.
	 */
	public boolean getCancel() {
		return this.cancel;
	}

	public void setCancel(boolean value) {
		this.cancel = value;
	}
}
