package app.media;

/**
 * HEARTBEAT ACK chunk (RFC 4960 section 3.3.6) as received: the echoed heartbeat information.
 */
class HeartbeatAckChunk2 extends SctpChunk {
	private Parameter parameter;

	public HeartbeatAckChunk2(Parameter parameter) {
		super();
		super.setType(ChunkTypes.heartbeatAck2());
		setParameter(parameter);
		super.setFlagA(false);
		super.setFlagB(false);
	}

	public static byte[] serialize(HeartbeatAckChunk2 chunk) {
		ByteWriter build = new ByteWriter();
		build.writeByte((byte) chunk.getType());
		build.writeByte((byte) 0);
		if (chunk.getParameter() == null) {
			return null;
		}
		build.writeBytes(chunk.getParameter().toBytes());
		build.writeAt(2, ByteCodec.encodeUnsignedShort(build.size() + 2, false));
		return build.toByteArray();
	}

	public static HeartbeatAckChunk2 parse(byte[] chunk, IntHolder bytesConsumed) {
		try {
			int length = ByteCodec.readUnsignedShort(chunk, 2, false);
			if (length < 4) {
				bytesConsumed.setValue(4);
				return null;
			}
			Parameter parameter = Parameter.decode(chunk, 4, bytesConsumed);
			bytesConsumed.setValue(length + Chunk.paddingLength(length));
			return new HeartbeatAckChunk2(parameter);
		} catch (Exception e) {
			bytesConsumed.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] toBytes() {
		return HeartbeatAckChunk2.serialize(this);
	}

	public Parameter getParameter() {
		return parameter;
	}

	public void setParameter(Parameter value) {
		parameter = value;
	}
}
