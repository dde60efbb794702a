/*
 * Four-byte chunk with reserved type, no flags and no body; parse ignores the data and always
 * reports 4 bytes consumed.
 */
package app.media;

class ReservedChunk extends SctpChunk {
	public ReservedChunk() {
		super.setUnordered(false);
		super.setType(ChunkType.reserved());
		super.setFlagged(false);
	}

	public static byte[] serialize(ReservedChunk input) {
		ByteWriter stream = new ByteWriter();

		stream.writeByte((byte)input.getType());
		stream.writeByte((byte)0);
		// Length field 4 covers only the type, flag and length bytes.
		stream.writeAt(2, ByteCodec.encodeUnsignedShort(4, false));

		return stream.toByteArray();
	}

	public static ReservedChunk parse(byte[] data, IntHolder consumed) {
		consumed.setValue(4);
		return new ReservedChunk();
	}

	@Override
	public byte[] toBytes() {
		return serialize(this);
    }
}
