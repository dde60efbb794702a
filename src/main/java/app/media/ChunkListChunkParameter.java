/*
 * Encodes and decodes a parameter of type 32771 whose body is raw bytes. Its wire form is a 2-byte
 * type, a 2-byte length counting those 4 header bytes plus the data, then the data, padded through
 * Chunk.
 */
package app.media;

/** Represents a ChunkListChunkParameter */
class ChunkListChunkParameter extends Parameter
{
	public ChunkListChunkParameter(byte[] value)
	{
		// Fixes the type at 32771; parse does not read the type field from the input.
		super.setType(32771);
		this.setData(value);
	}

	private byte[] data;

	public byte[] getData()
	{
		return this.data;
	}

	public void setData(byte[] value)
	{
		this.data = value;
	}

	/** Serializes a ChunkListChunkParameter to byte[]. */
	public static byte[] serialize(ChunkListChunkParameter chunkListParameter)
	{
		ByteWriter writer = new ByteWriter();

		writer.write(ByteCodec.encodeUnsignedShort(chunkListParameter.getType(), false));
		// The length covers the 4 header bytes but not the padding; 3 data bytes give 7.
		writer.write(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(chunkListParameter.getData()) + 4, false));
		writer.write(chunkListParameter.getData());
		
		Chunk.writePadding(writer);

		return writer.toByteArray();
	}

	/** Parses a ChunkListChunkParameter from byte[]. */
	public static ChunkListChunkParameter parse(byte[] data, IntHolder read)
	{
		try
		{
			// The length field sits at byte offset 2, after the type.
			int length = ByteCodec.readUnsignedShort(data, 2, false);
			
			// A length below 4 makes a negative array size, which throws and is handled by the
			// catch.
			byte[] value = new byte[length - 4];
			
			ByteUtils.copy(data, 4, value, 0, ArrayLengths.byteLength(value));
			
			// Reports the bytes used, including padding, so the caller can advance to the next
			// parameter.
			read.setValue(length + Chunk.paddingLength(length));
			
			return new ChunkListChunkParameter(value);
		}
		catch (Exception ex)
		{
			SctpLog.debug("Could not read ChunkListChunkParameter.");
			
			// On any failure read is 0 and the result is null.
			read.setValue(0);
			
			return null;
		}
	}

	@Override
	public byte[] toBytes()
	{
		return serialize(this);
	}
}
