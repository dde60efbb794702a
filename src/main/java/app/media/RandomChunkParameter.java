package app.media;

/**
 * Random parameter (RFC 4895 section 3.1): the random number used for the SCTP-AUTH key.
 */
public class RandomChunkParameter extends Parameter {
	private byte[] payload;

	public RandomChunkParameter(byte[] payload) {
		super.setType(0x8002);
		this.setPayload(payload);
	}

	public byte[] getPayload() {
		return this.payload;
	}

	public void setPayload(byte[] value) {
		this.payload = value;
	}

	public static byte[] serialize(RandomChunkParameter parameter) {
		ByteWriter writer = new ByteWriter();

		writer.write(ByteCodec.encodeUnsignedShort(parameter.getType(), false));
		writer.write(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(parameter.getPayload()) + 4, false));
		writer.write(parameter.getPayload());

		Chunk.writePadding(writer);

		return writer.toByteArray();
	}

	public static RandomChunkParameter parse(byte[] data, IntHolder read) {
		try {
			int length = ByteCodec.readUnsignedShort(data, 2, false);

			byte[] value = new byte[length - 4];

			ByteUtils.copy(data, 4, value, 0, ArrayLengths.byteLength(value));

			read.setValue(length + Chunk.paddingLength(length));

			return new RandomChunkParameter(value);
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
