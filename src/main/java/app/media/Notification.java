package app.media;

/**
 * Result or error of an asynchronous operation, passed to a Notifier's result callback.
 */
public class Notification {
	private DataBuffer result;
	private String error;

	public DataBuffer getResult() {
		return result;
	}

	public void setResult(DataBuffer value) {
		result = value;
	}

	public String getError() {
		return error;
	}

	public void setError(String value) {
		error = value;
	}
}
