package app.media;

/**
 * Random parameter (RFC 4895 section 3.1): the random number used for the SCTP-AUTH key.
 */
public class RandomChunkParameter extends ValueParameter {

	public RandomChunkParameter(byte[] payload) {
		super(0x8002, payload);
	}

	public byte[] getPayload() {
		return getValue();
	}

	public void setPayload(byte[] value) {
		setValue(value);
	}

	public static RandomChunkParameter parse(byte[] data, IntHolder read) {
		byte[] value = parseValue(data, read);
		return value == null ? null : new RandomChunkParameter(value);
	}
}
