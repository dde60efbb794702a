package app.media;

/**
 * Base of the parameters whose value is an opaque run of bytes after the 4-byte type and length
 * (Heartbeat Info, Random).
 */
abstract class ValueParameter extends Parameter {
	private byte[] value;

	protected ValueParameter(int type, byte[] value) {
		super.setType(type);
		this.value = value;
	}

	protected byte[] getValue() {
		return this.value;
	}

	protected void setValue(byte[] value) {
		this.value = value;
	}

	/**
	 * Reads the value; null with read set to 0 when the bytes cannot be read.
	 */
	protected static byte[] parseValue(byte[] data, IntHolder read) {
		try {
			int length = ByteCodec.readUnsignedShort(data, 2, false);

			byte[] value = new byte[length - 4];

			ByteUtils.copy(data, 4, value, 0, ArrayLengths.byteLength(value));

			read.setValue(length + Chunk.paddingLength(length));

			return value;
		} catch (Exception ex) {
			read.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		ByteWriter writer = new ByteWriter();

		writer.write(ByteCodec.encodeUnsignedShort(getType(), false));
		writer.write(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(value) + 4, false));
		writer.write(value);

		Chunk.writePadding(writer);

		return writer.toByteArray();
	}
}
