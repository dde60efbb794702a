/*
 * Reads and writes the SCTP HEARTBEAT chunk, whose body is a single parameter after the 4-byte
 * chunk header. The protected constructor and the package-level parse with an ack flag let
 * HeartbeatAckChunk2 reuse the same layout and parsing, since parse builds the subclass when asked
 * and the caller can cast the result. toBytes delegates to serialize.
 */
package app.media;

/**
 * HEARTBEAT chunk (RFC 4960 section 3.3.5) as received: the heartbeat information to echo back.
 */
class HeartbeatChunk extends SctpChunk {
	private Parameter parameter;

	public HeartbeatChunk(Parameter parameter) {
		this(ChunkTypes.heartbeat(), parameter);
	}

	/**
	 * HEARTBEAT ACK has the same layout (RFC 4960 section 3.3.6); HeartbeatAckChunk2 passes its type here.
	 */
	protected HeartbeatChunk(byte type, Parameter parameter) {
		super();
		super.setType(type);
		setParameter(parameter);
		// The chunk flags are cleared for both HEARTBEAT and HEARTBEAT ACK.
		super.setFlagA(false);
		super.setFlagB(false);
	}

	/**
	 * Writes the type and a zero flags byte, then the parameter bytes, then sets the length to the
	 * bytes written plus the two length bytes; an 8-byte parameter gives 2 + 8 + 2 = 12.
	 */
	public static byte[] serialize(HeartbeatChunk chunk) {
		ByteWriter build = new ByteWriter();
		build.writeByte((byte) chunk.getType());
		build.writeByte((byte) 0);
		// Without a parameter the result is null, not a bare header.
		if (chunk.getParameter() == null) {
			return null;
		}
		build.writeBytes(chunk.getParameter().toBytes());
		build.writeAt(2, ByteCodec.encodeUnsignedShort(build.size() + 2, false));
		return build.toByteArray();
	}

	public static HeartbeatChunk parse(byte[] chunk, IntHolder bytesConsumed) {
		return parse(chunk, bytesConsumed, false);
	}

	/**
	 * A length under 4 is shorter than the chunk header, so 4 bytes are reported consumed and null
	 * is returned. Any failure reports 0 consumed and returns null. Otherwise bytesConsumed, first
	 * set by the parameter decode, is overwritten with the chunk length plus its padding.
	 */
	static HeartbeatChunk parse(byte[] chunk, IntHolder bytesConsumed, boolean ack) {
		try {
			int length = ByteCodec.readUnsignedShort(chunk, 2, false);
			if (length < 4) {
				bytesConsumed.setValue(4);
				return null;
			}
			Parameter parameter = Parameter.decode(chunk, 4, bytesConsumed);
			bytesConsumed.setValue(length + Chunk.paddingLength(length));
			return ack ? new HeartbeatAckChunk2(parameter) : new HeartbeatChunk(parameter);
		} catch (Exception e) {
			bytesConsumed.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		return HeartbeatChunk.serialize(this);
	}

	public Parameter getParameter() {
		return parameter;
	}

	public void setParameter(Parameter value) {
		parameter = value;
	}
}
