/*
 * Encodes and parses the SCTP SHUTDOWN COMPLETE chunk, a 4-byte header with no body.
 */
package app.media;

/**
 * SHUTDOWN COMPLETE chunk (RFC 4960 section 3.3.13): a header only; the T bit tells whether the
 * sender's verification tag was reflected.
 */
class ShutdownCompleteChunk extends SctpChunk {
	private boolean tagReflected;

	public ShutdownCompleteChunk(boolean tagReflected) {
		super();
		super.setType(ChunkTypes.shutdownComplete());
		setTagReflected(tagReflected);
		super.setFlagA(false);
		super.setFlagB(false);
	}

	public static byte[] serialize(ShutdownCompleteChunk chunk) {
		ByteWriter build = new ByteWriter();
		build.writeByte((byte) chunk.getType());
		// The T bit is the lowest bit of the flags byte, and every other flag bit is written as 0.
		build.writeByte((byte) (chunk.isTagReflected() ? 1 : 0));
		// The length of 4 covers only the type, flags and length fields.
		build.writeBytes(ByteCodec.encodeUnsignedShort(4, false));
		return build.toByteArray();
	}

	public static ShutdownCompleteChunk parse(byte[] chunk, IntHolder bytesConsumed) {
		try {
			bytesConsumed.setValue(4);
			// Parse looks only at byte 1 and reports 4 bytes consumed; an array too short to index
			// ends in the catch, which gives 0 and null.
			return new ShutdownCompleteChunk((chunk[1] & 0x01) == 1);
		} catch (Exception e) {
			bytesConsumed.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		return ShutdownCompleteChunk.serialize(this);
	}

	public boolean isTagReflected() {
		return tagReflected;
	}

	public void setTagReflected(boolean value) {
		tagReflected = value;
	}
}
