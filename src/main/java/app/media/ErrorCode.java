/*
 * Names seventeen error kinds, each paired with a fixed integer code from 1 to 17 that getValue
 * returns.
 */
package app.media;

/**
 * Error codes carried by ErrorInfo.
 */
public enum ErrorCode {
	ConnectionInvalidArchitecture(1),
	ConnectionInternalError(2),
	ConnectionNotEstablished(3),
	ConnectionTransportClosed(4),
	ConnectionTransportStartError(5),
	ConnectionDeadStream(6),
	LocalDescriptionError(7),
	MediaTransportFailed(8),
	IceGenericGathererError(9),
	IcePeerReflexiveError(10),
	IceSendError(11),
	StunInvalidMessageIntegrity(12),
	StunMissingUsername(13),
	StunServerError(14),
	StunStaleCredentials(15),
	StunUnauthorized(16),
	RemoteDescriptionError(17);

	/**
	 * Kept apart from ordinal(), so reordering the constants leaves each code unchanged; as
	 * declared, each code equals ordinal() plus one.
	 */
	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
