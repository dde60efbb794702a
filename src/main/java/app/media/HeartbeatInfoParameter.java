package app.media;

/**
 * Heartbeat Info parameter (RFC 4960 section 3.3.5): opaque sender-specific information echoed back in the HEARTBEAT ACK.
 */
public class HeartbeatInfoParameter extends ValueParameter {

	public HeartbeatInfoParameter(byte[] info) {
		super(1, info);
	}

	public byte[] getInfo() {
		return getValue();
	}

	public void setInfo(byte[] value) {
		setValue(value);
	}

	public static HeartbeatInfoParameter parse(byte[] data, IntHolder read) {
		byte[] value = parseValue(data, read);
		return value == null ? null : new HeartbeatInfoParameter(value);
	}
}
