/*
 * Reads the NAL header right after a start code at a given offset to test for IDR (5), SPS (7) and
 * PPS (8) types; the checks without an offset look only at offset 0.
 */
package f.d3.h264;

import app.media.DataBuffer;

public class NalUnitChecks
{
	public static int findStartCodeLength(DataBuffer buffer, int startIndex)
	{
		if (buffer == null)
		{
			return -1;
		}
		// if not sufficient bytes for start code
		if (buffer.getLength() < (startIndex + 4))
		{
			return -1;
		}
		// if start code is not present at start index
		if (!(buffer.getUnsignedByte(startIndex) == 0 && buffer.getUnsignedByte(startIndex + 1) == 0))
		{
			return -1;
		}
		// Returns 3 for 00 00 01 and 4 for 00 00 00 01; anything else gives -1.
		if (buffer.getUnsignedByte(startIndex + 2) == 1)
		{
			return 3;
		}
		if (buffer.getLength() < (startIndex + 5))
		{
			return -1;
		}
		// if not three bytes of start code 
		if (!(buffer.getUnsignedByte(startIndex + 2) == 0))
		{
			return -1;
		}
		if (buffer.getUnsignedByte(startIndex + 3) == 1)
		{
			return 4;
		}
		// couldn't find start code
		return -1;
	}
	
	public static boolean isIdr(DataBuffer buffer)
	{
		return isIdrAt(buffer, 0);
	}
	
	public static boolean isIdrAt(DataBuffer buffer, int startIndex)
	{
		return hasNalType(5, buffer, startIndex);
	}
	
	public static boolean isIdrOrParameterSet(DataBuffer buffer)
	{
		return isIdr(buffer) || isPps(buffer) || isSps(buffer);
	}
	
	public static boolean hasNalType(int nalType, DataBuffer buffer, int startIndex)
	{
		int startCodeLen = findStartCodeLength(buffer, startIndex);
		if (startCodeLen <= 0)
		{
			return false;
		}
		// Reads the byte after the start code: 00 00 00 01 67 gives 0x67 & 31 = 7, an SPS.
		int nalByte = buffer.getUnsignedByte(startIndex + startCodeLen);
		return (nalByte & NalUnit.getTypeMask()) == nalType;
	}
	
	public static boolean isPps(DataBuffer buffer)
	{
		return isPpsAt(buffer, 0);
	}
	
	public static boolean isPpsAt(DataBuffer buffer, int startIndex)
	{
		return hasNalType(8, buffer, startIndex);
	}
	
	public static boolean isSps(DataBuffer buffer)
	{
		return isSpsAt(buffer, 0);
	}
	
	public static boolean isSpsAt(DataBuffer buffer, int startIndex)
	{
		return hasNalType(7, buffer, startIndex);
	}

}
