/*
 * Builds and parses SCTP heartbeat-ack chunks, which carry one parameter after a four-byte header
 * made of type, flags and length.
 */
package app.media;

class HeartbeatAckChunk extends SctpChunk {
	private Parameter parameter;
	
	public HeartbeatAckChunk(Parameter parameter) {
		super();
		super.setType(ChunkTypes.heartbeatAck());
		setParameter(parameter);
		super.setFlagA(false);
		super.setFlagB(false);
	}
	
	public static byte[] serialize(HeartbeatAckChunk chunk) {
		ByteWriter build;
		Parameter param;
		build = new ByteWriter();
		build.writeByte((byte) chunk.getType());
		build.writeByte((byte) 0);
		param = chunk.getParameter();
		if (param == null) {
			return null;
		}
		build.writeBytes(param.toBytes());
		// The length goes into bytes 2-3 once the body is written; the added 2 counts the length
		// field itself, which size() does not yet include.
		build.writeAt(2, ByteCodec.encodeUnsignedShort(build.size() + 2, false));
		return build.toByteArray();
	}
	
	public static HeartbeatAckChunk parse(byte[] chunk, IntHolder bytesConsumed) {
		try {
			// A declared length under 4 cannot hold even the header, so only those 4 bytes are
			// reported consumed.
			if (ByteCodec.readUnsignedShort(chunk, 2, false) < 4) {
				bytesConsumed.setValue(4);
				SctpLog.debug("SCTP received improperly formatted Heartbeat Ack chunk");
				return null;
			}
			HeartbeatInfoParameter parameter = (HeartbeatInfoParameter) Parameter.decode(chunk, 4, bytesConsumed);
			// Adds the 4 header bytes to the parameter's count so the caller moves past the whole
			// chunk.
			bytesConsumed.setValue(bytesConsumed.getValue() + 4);
			return new HeartbeatAckChunk(parameter);
		} catch (Exception e) {
			bytesConsumed.setValue(0);
			SctpLog.severe("Could not process SCTP Heartbeat Ack chunk");
			return null;
		}
	}
	
	@Override
	public byte[] toBytes() {
		return HeartbeatAckChunk.serialize(this);
	}
	
	public Parameter getParameter() {
		return parameter;
	}
	
	public void setParameter(Parameter value) {
		parameter = value;
	}
}
