package app.media;

/**
 * RTCP slice loss indication (RFC 4585 section 6.3.2): payload-specific feedback with message
 * type 2.
 */
public class RtcpFir extends BufferHeader {
	public static int getFeedbackType() {
		return 2;
	}

	public RtcpFir() {
		super(getFeedbackType());
	}

	public RtcpFir(DataBuffer buffer) {
		super(getFeedbackType(), buffer);
	}
}
