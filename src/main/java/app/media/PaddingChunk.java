/*
 * Builds and parses a padding chunk: a type byte, a zero byte, a big-endian 16-bit total length,
 * then zeros up to that length.
 */
package app.media;

/** PAD chunk implementation. The value is written as 4-byte blocks of zeros. */
class PaddingChunk extends Chunk {

	public PaddingChunk(final int length)
	{
		// Accepted lengths are multiples of 4 from 4 to 65532; 6 and 65536 both throw.
		if ((length <= 3) || (length >= 65536) || length % 4 != 0) {
			throw new RuntimeException(new Exception(
				"Valid padding chunk size is between 4 and 65536 bytes"));
		}

		this.paddingLength = length;
		setComplete(false);

		setTypeCode(ChunkTypes.padding());
	}

	/** Writes an SCTP PAD chunk. Value is always zeros. */
	public static byte[] encodeChunk(PaddingChunk chunk)
	{
		ByteWriter writer = new ByteWriter();
		writer.writeByte((byte)chunk.getTypeCode());
		writer.writeByte((byte)0);
		writer.writeBytes(ByteCodec.encodeUnsignedShort(chunk.paddingLength, false));
		int binaryLength = (chunk.paddingLength - 4);
		byte[] zeroChunk = new byte[4];

		// Writes (length - 4) / 4 zero blocks, so length 12 gives two blocks and 12 bytes in all.
		while (binaryLength > 0) {
			writer.writeBytes(zeroChunk);
			binaryLength -= 4;
		}

		return writer.toArray();
	}

	/** Parses the SCTP PAD chunk. */
	public static PaddingChunk parse(byte[] data, IntHolder bytesConsumed)
	{
		try {
			int paddingLength = ByteCodec.readUnsignedShort(data, 2, false);
			if (paddingLength > ArrayLengths.byteLength(data)) {
				throw new RuntimeException(new Exception(
					"Padding chunk length exceeds the available data"));
			}
			// Invalid lengths throw in the constructor and are caught below, so parse then returns
			// null with 0 bytes consumed.
			PaddingChunk chunk = new PaddingChunk(paddingLength);
			bytesConsumed.setValue(paddingLength);
			return chunk;
		}
		catch (Exception ex) {
			bytesConsumed.setValue(0);
			return null;
		}
	}

	@Override
	public byte[] encode() {
		return encodeChunk(this);
	}

	private int paddingLength = 4;
}
