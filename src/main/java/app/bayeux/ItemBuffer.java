package app.bayeux;

/**
 * Args of a client event raised when the response to a request arrives: the request, the
 * response message and the error, if the request failed.
 */
public abstract class ItemBuffer<T> extends ItemSet<T> {
	private Message message;
	private Exception error;

	protected ItemBuffer() {
	}

	public Message getMessage() {
		return this.message;
	}

	public void setMessage(Message value) {
		this.message = value;
	}

	public Exception getError() {
		return this.error;
	}

	public void setError(Exception value) {
		this.error = value;
	}
}
