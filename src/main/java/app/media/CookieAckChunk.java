/*
 * SCTP COOKIE ACK chunk with no body. serialize writes the type byte, a zero flags byte and a
 * 2-byte length of 4; parse ignores the input and reports 4 bytes consumed.
 */
package app.media;

class CookieAckChunk extends SctpChunk {
	
	public CookieAckChunk() {
		super.setFlag(true);
		super.setType(ChunkTypes.getCookieAck());
		super.setFlagBit(false);
	}
	
	public static byte[] serialize(CookieAckChunk chunk) {
		ByteWriter fbw = new ByteWriter();
		
		fbw.write((byte)chunk.getType());
		fbw.write((byte)0);
		fbw.writeField(2, ByteCodec.encodeUnsignedShort(4, false));
		
		return fbw.toByteArray();
	}
	public static CookieAckChunk parse(byte[] buffer, IntHolder size) {
		SctpLog.debug("SCTP manager received COOKIE_ACK chunk from the other party");
		
		size.setValue(4);
		return new CookieAckChunk();
	}
	
	@Override
	public byte[] toBytes() {
	      return serialize(this);
	}
}
