package app.media;

/**
An SCTP PING chunk.
*/
class PingChunk extends ReliableChannelType
{
	
	/**
	Build a PING chunk from a data buffer.
	*/
	public static PingChunk create(DataBuffer data)
	{
		return new PingChunk();
	}
	
	/**
	Encode a PING chunk.
	*/
	public static byte[] toBytes(PingChunk chunk)
	{
		// Encodes as one byte holding the chunk value, which the constructor sets to 2.
		return new byte[]{ ByteUtils.toByte(chunk.getValue()) };
	}
	
	public PingChunk()
	{
		super.setValue(2);
	}
	
	public byte[] serialize()
	{
		return PingChunk.toBytes(this);
	}

}
