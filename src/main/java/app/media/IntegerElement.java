package app.media;

/**
 * RTCP picture loss indication (RFC 4585 section 6.3.1): payload-specific feedback with message
 * type 1 and no feedback control information.
 */
public class IntegerElement extends BufferHeader {
	public static int getFeedbackType() {
		return 1;
	}

	public IntegerElement() {
		super(getFeedbackType());
	}

	public IntegerElement(DataBuffer buffer) {
		super(getFeedbackType(), buffer);
	}
}
