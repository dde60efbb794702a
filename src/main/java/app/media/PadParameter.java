package app.media;

class PadParameter extends Parameter {
	/**
	 * Replaced by the constructor argument.
	 */
	private int paddingLength = 4;

	public PadParameter(int paddingLength) {
		if (!(paddingLength > 3 && paddingLength < 65536))
			throw new RuntimeException(new Exception("Valid padding parameter size is between 4 and 65536 bytes"));

		this.paddingLength = paddingLength;

		super.setType(32773);
	}

	public static byte[] serialize(PadParameter p) {
		ByteWriter writer = new ByteWriter();
		
		writer.write(ByteCodec.encodeUnsignedShort(32773, false));
		
		writer.write(ByteCodec.encodeUnsignedShort(p.paddingLength, false));

		byte[] fill = new byte[4];

		// the first four bytes are the type and length fields
		int i = p.paddingLength - 4;

		while (i > 0) {
			writer.write(fill);
			
			i -= 4;
		}
		
		return writer.toByteArray();
	}

	public static PadParameter parse(byte[] b, IntHolder consumed) {
		try {
			// Length is read from bytes 2 and 3; it and the padding after it are reported as consumed.
			int length = ByteCodec.readUnsignedShort(b, 2, false);
			
			consumed.setValue(length + Chunk.paddingLength(length));

			return new PadParameter(length);
		} 
		catch (Exception e) {
			consumed.setValue(0);
			
			SctpLog.debug("Could not read PadChunkParameter.");
			
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		return PadParameter.serialize(this);
	}
}
