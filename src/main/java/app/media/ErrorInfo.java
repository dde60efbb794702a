/*
 * Pairs an error status with an optional exception; describe and toString give the status text,
 * followed by a space and the exception message when a cause is set.
 */
package app.media;

/**
 * Describes an error
 */
public class ErrorInfo {

	public ErrorCode getStatus() {
		return this.status;
	}
	public void setStatus(ErrorCode value) {
		this.status = value;
	}
	private ErrorCode status;

	public Exception getCause() {
		return this.cause;
	}
	public void setCause(Exception value) {
		this.cause = value;
	}
	private Exception cause;

	public String describe() {
		// Status must be non-null here or toString throws.
		String result = getStatus().toString();
		if (getCause() != null)
			result = Messages.join(result, " ", getCause().getMessage());

		return result;
	}

	@Override
	public String toString() {
		return describe();
	}

	public ErrorInfo(ErrorCode status, Exception cause) {		
		setStatus(status);
		setCause(cause);
	}
	
	public ErrorInfo(ErrorCode status) {
		this(status, null);
	}
	
	private ErrorInfo() {
	}
}
