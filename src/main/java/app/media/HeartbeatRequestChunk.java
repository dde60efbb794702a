/*
 * Builds and parses fixed 8-byte SCTP heartbeat-request chunks that carry a 32-bit timestamp.
 */
package app.media;

class HeartbeatRequestChunk extends SctpChunk {
	private long timestamp;
	
	public HeartbeatRequestChunk(long timestamp) {
		super();
		super.setType(ChunkTypes.heartbeatRequest());
		setTimestamp(timestamp);
		super.setFlagA(false);
		super.setFlagB(false);
	}
	
	public static byte[] serialize(HeartbeatRequestChunk chunk) {
		ByteWriter build;
		build = new ByteWriter();
		build.writeByte((byte) chunk.getType());
		build.writeByte((byte) 0);
		// The length is always 8: type, flags, this 2-byte length field and the 4-byte timestamp.
		build.writeBytes(ByteCodec.encodeUnsignedShort(8, false));
		build.writeBytes(ByteCodec.encodeUnsignedInt(chunk.getTimestamp(), false));
		return build.toByteArray();
	}
	
	public static HeartbeatRequestChunk parse(byte[] chunk, IntHolder bytesConsumed) {
		try {
			// The consumed count is set to 8 before reading; if the read throws, it is reset to 0
			// so the caller sees nothing consumed.
			bytesConsumed.setValue(8);
			return new HeartbeatRequestChunk(ByteCodec.readUnsignedInt(chunk, 4, false));
		} catch (Exception e) {
			bytesConsumed.setValue(0);
			return null;
		}
	}
	
	@Override
	public byte[] toBytes() {
		return HeartbeatRequestChunk.serialize(this);
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long value) {
		timestamp = value;
	}
}
