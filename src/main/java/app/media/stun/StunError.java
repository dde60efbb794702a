/*
 * Exception that carries a STUN error code and an optional reason phrase.
 */
package app.media.stun;

import app.media.StunErrorCode;

/**
 * A STUN error: error code and reason phrase.
 */
public class StunError extends Exception {
	private StunErrorCode errorCode;
	private String reason;

	public StunError(StunErrorCode errorCode, String reason) {
		this.errorCode = errorCode;
		this.reason = reason;
	}

	public StunErrorCode getErrorCode() {
		return errorCode;
	}

	public String getReason() {
		return reason;
	}

	protected void setReason(String value) {
		reason = value;
	}

	@Override
	public String getMessage() {
		// The reason is added after a space only when set, so a null reason gives just the code's
		// text.
		return errorCode + (reason == null ? "" : " " + reason);
	}
}
