package app.media;

/**
 * HEARTBEAT ACK chunk (RFC 4960 section 3.3.6) as received: the echoed heartbeat information.
 */
class HeartbeatAckChunk2 extends HeartbeatChunk {

	public HeartbeatAckChunk2(Parameter parameter) {
		super(ChunkTypes.heartbeatAck2(), parameter);
	}

	public static HeartbeatAckChunk2 parse(byte[] chunk, IntHolder bytesConsumed) {
		return (HeartbeatAckChunk2) HeartbeatChunk.parse(chunk, bytesConsumed, true);
	}
}
