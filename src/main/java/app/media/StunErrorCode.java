package app.media;

/**
 * STUN/TURN error codes (ERROR-CODE attribute).
 */
public enum StunErrorCode {
	/** 447 Connection Timeout or Failure (RFC 6062). */
	StunTurnConnectionTimeoutOrFailure(447);

	private final int code;

	StunErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
