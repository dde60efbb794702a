/*
 * Holds and encodes the SCTP SHUTDOWN chunk, always 8 bytes long. serialize writes the type, a
 * zero flags byte, the length 8 and the cumulative TSN ack, and parse reads the TSN back from
 * offset 4.
 */
package app.media;

/**
 * SHUTDOWN chunk (RFC 4960 section 3.3.8): the cumulative TSN acknowledged.
 */
class ShutdownChunk extends SctpChunk {
	private long cumulativeTsnAck;

	public ShutdownChunk(long cumulativeTsnAck) {
		super();
		super.setType(ChunkTypes.shutdown());
		setCumulativeTsnAck(cumulativeTsnAck);
		// These clear the control and complete flags of the base chunk.
		super.setFlagA(false);
		super.setFlagB(false);
	}

	public static byte[] serialize(ShutdownChunk chunk) {
		ByteWriter build = new ByteWriter();
		build.writeByte((byte) chunk.getType());
		build.writeByte((byte) 0);
		build.writeBytes(ByteCodec.encodeUnsignedShort(8, false));
		build.writeBytes(ByteCodec.encodeUnsignedInt(chunk.getCumulativeTsnAck(), false));
		return build.toByteArray();
	}

	public static ShutdownChunk parse(byte[] chunk, IntHolder bytesConsumed) {
		try {
			// The consumed count is set before reading; if the read throws, the count is reset to
			// 0 and null is returned.
			bytesConsumed.setValue(8);
			return new ShutdownChunk(ByteCodec.readUnsignedInt(chunk, 4, false));
		} catch (Exception e) {
			bytesConsumed.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		return ShutdownChunk.serialize(this);
	}

	public long getCumulativeTsnAck() {
		return cumulativeTsnAck;
	}

	public void setCumulativeTsnAck(long value) {
		cumulativeTsnAck = value;
	}
}
