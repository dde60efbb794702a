/*
 * Holds an SDES chunk in a DataBuffer: a 4-byte header slot, which writeSsrc fills at offset 0,
 * followed by the items' encoded bytes.
 */
package app.media;

public class SdesChunk {

	private RtcpSdesItem[] items;
	private DataBuffer buffer;
	public DataBuffer getBuffer() { return buffer; }
	private void setBuffer(DataBuffer value) {buffer = value; }
	public static int getHeaderSize() { return 4; }
	public RtcpSdesItem[] getItems() { return items; }

	public SdesChunk(long ssrc, RtcpSdesItem item)
	{
		this(ssrc, new RtcpSdesItem[] { item });
	}

	public SdesChunk(DataBuffer buffer)
	{
		setBuffer(buffer);

		// A wrapped buffer must hold at least the header and be a multiple of 4 bytes, else
		// construction throws.
		if (buffer.getLength() < SdesChunk.getHeaderSize())
		{
			throw new RuntimeException(new Exception(MessageFormatter.concat("DataBuffer must be at least ", IntText.toText(SdesChunk.getHeaderSize()), " bytes for an SDES Chunk.")));
		}

		if (buffer.getLength() % 4 != 0)
		{
			throw new RuntimeException(new Exception("DataBuffer must be 32-bit aligned for SDES Chunks and Items."));
		}
	}
	
	public SdesChunk(long ssrc, RtcpSdesItem[] items)
	{
		// The buffer size is the header plus every item's chunk length, e.g. items of 8 and 12
		// bytes give 24 bytes, copied at offsets 4 and 12.
		int length = SdesChunk.getHeaderSize();

		for (RtcpSdesItem item : items)
		{
			length += item.getChunk().getLength();
		}

		setBuffer(DataBuffer.allocate(length));

		int index = SdesChunk.getHeaderSize();
		for (int i = 0; i < ArrayLengths.objectLength(items); i++)
		{
			getBuffer().copyFrom(items[i].getChunk(), index);
			index += items[i].getChunk().getLength();
		}
	}

	public void writeSsrc(long value)
	{
		getBuffer().writeUnsignedIntAt(value, 0);
	}
}
