/*
 * Holds one byte as a one-element DataBuffer created at construction; getBytes exposes it and
 * there is no public setter.
 */
package f.d3.h264;

import app.media.DataBuffer;

public class ByteValue
{
	public ByteValue(byte value)
	{
		setBytes(DataBuffer.wrap(new byte[] { value }));
	}

	private DataBuffer bytes;

	private void setBytes(DataBuffer value)
	{
		bytes = value;
	}

	public DataBuffer getBytes()
	{
		return bytes;
	}
}
