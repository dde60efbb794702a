package app.media;

/**
 * Heartbeat Info parameter (RFC 4960 section 3.3.5): opaque sender-specific information echoed back in the HEARTBEAT ACK.
 */
public class HeartbeatInfoParameter extends Parameter {
	private byte[] info;

	public HeartbeatInfoParameter(byte[] info) {
		super.setType(1);
		this.setInfo(info);
	}

	public byte[] getInfo() {
		return this.info;
	}

	public void setInfo(byte[] value) {
		this.info = value;
	}

	public static byte[] serialize(HeartbeatInfoParameter parameter) {
		ByteWriter writer = new ByteWriter();

		writer.write(ByteCodec.encodeUnsignedShort(parameter.getType(), false));
		writer.write(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(parameter.getInfo()) + 4, false));
		writer.write(parameter.getInfo());

		Chunk.writePadding(writer);

		return writer.toByteArray();
	}

	public static HeartbeatInfoParameter parse(byte[] data, IntHolder read) {
		try {
			int length = ByteCodec.readUnsignedShort(data, 2, false);

			byte[] value = new byte[length - 4];

			ByteUtils.copy(data, 4, value, 0, ArrayLengths.byteLength(value));

			read.setValue(length + Chunk.paddingLength(length));

			return new HeartbeatInfoParameter(value);
		} catch (Exception ex) {
			read.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		return serialize(this);
	}
}
