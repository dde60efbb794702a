package app.media.stun;

/**
 * The class of a STUN message (RFC 5389 section 6), with its two class bits.
 */
public enum MessageClass {
	Request(0),
	Indication(1),
	SuccessResponse(2),
	ErrorResponse(3);

	private final int bits;

	MessageClass(int bits) {
		this.bits = bits;
	}

	public int getBits() {
		return bits;
	}

	public static MessageClass fromBits(int bits) {
		for (MessageClass value : values()) {
			if (value.bits == bits) {
				return value;
			}
		}
		return null;
	}
}
