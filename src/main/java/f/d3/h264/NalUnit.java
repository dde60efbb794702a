/*
 * Wraps one NAL unit's bytes and provides start-code search, sequential extraction of units from a
 * byte stream, header field reads and removal of emulation-prevention bytes. Header fields come
 * from the first byte, and getType normalizes through NalType.
 */
package f.d3.h264;

import app.media.DataBuffer;
import java.util.Arrays;

public class NalUnit
{
	public NalUnit(DataBuffer unitBytes)
	{
		this.setBytes(unitBytes);
	}

	public NalUnit()
	{
	}

	private DataBuffer bytes;

	private void setBytes(DataBuffer value)
	{
		this.bytes = value;
	}

	public DataBuffer getBytes()
	{
		return this.bytes;
	}

	/**
	 * Returns the index just past the first 00 00 01 at or after startIndex, or -1 once the scan
	 * reaches length - 3.
	 */
	public static int findStartCode(DataBuffer sequence, int startIndex)
	{
		boolean eos = false;
		boolean startCodeMatch = false;

		int max = sequence.getLength() - 3;

		eos = (startIndex >= max);

		if (NalUnit.isStartCodeAt(sequence, startIndex))
		{
			startCodeMatch = true;
		}
		while (!eos && !startCodeMatch)
		{
			startIndex++;

			eos = (startIndex >= max);
			if (!NalUnit.isStartCodeAt(sequence, startIndex))
			{
				continue;
			}
			startCodeMatch = true;
			continue;
		}
		if (eos)
		{
			return -1;
		}
		else
		{
			return startIndex + 3;
		}
	}

	private static boolean isStartCodeAt(DataBuffer sequence, int index)
	{
		// 00 00 01 begins at index, so index + 3 is the unit's first byte.
		return index >= 0 && index + 2 < sequence.getLength() && sequence.getUnsignedByte(index) == 0
				&& sequence.getUnsignedByte(index + 1) == 0 && sequence.getUnsignedByte(index + 2) == 1;
	}

	public static NalUnit nextNal(DataBuffer sequence, int startIndex)
	{
		int index = 0;

		if (startIndex > sequence.getLength())
		{
			return null;
		}
		index = NalUnit.findStartCode(sequence, startIndex);
		if (index < 0)
		{
			index = sequence.getLength();
		}
		else
		{
			// Stepping back 4 from the byte after 00 00 01 ends the unit before a four-byte code:
			// with 00 00 00 01 at 6..9, findStartCode returns 10 and the unit spans startIndex..5.
			index -= 4;
		}
		NalUnit nalUnit = new NalUnit(sequence.slice(startIndex, index - startIndex));
		// A unit with the forbidden bit set, or whose type normalizes to 0, is skipped by
		// recursing from index + 1; past the end of the data the recursion yields null.
		if (!nalUnit.hasForbiddenBit() && nalUnit.getType() != 0)
		{
			return nalUnit;
		}
		return NalUnit.nextNal(sequence, index + 1);
	}

	public static int getForbiddenBitMask()
	{
		return 128;
	}

	public static int getNalRefIdcMask()
	{
		return 96;
	}

	public static int getTypeMask()
	{
		return 31;
	}

	public boolean hasForbiddenBit()
	{
		return (this.getBytes().getUnsignedByte(0) & NalUnit.getForbiddenBitMask()) != 0;
	}

	public int getNalRefIdc()
	{
		// The bits are masked but not shifted, so the result is 0, 32, 64 or 96.
		return this.getBytes().getUnsignedByte(0) & NalUnit.getNalRefIdcMask();
	}

	public DataBuffer getPayload()
	{
		return this.getBytes().sliceFrom(1);
	}

	public DataBuffer getRbsp()
	{
		DataBuffer payload = this.getPayload();
		byte[] rbsp = new byte[payload.getLength()];
		int count = 0;
		int zeros = 0;
		for (int i = 0; i < payload.getLength(); i++)
		{
			int value = payload.getUnsignedByte(i);
			// Drops a 03 that follows two zeros and restarts the zero count, so 00 00 03 01
			// becomes 00 00 01.
			if (zeros >= 2 && value == 3)
			{
				zeros = 0;
				continue;
			}
			zeros = (value == 0) ? zeros + 1 : 0;
			rbsp[count++] = (byte) value;
		}
		return DataBuffer.wrap(Arrays.copyOf(rbsp, count));
	}

	public int getType()
	{
		return NalType.normalizeType(this.getBytes().getUnsignedByte(0));
	}

	private static DataBuffer startCode;

	public static DataBuffer getStartCode()
	{
		return NalUnit.startCode;
	}

	/**
	 * Shared four-byte start code 00 00 00 01, built once when the class loads.
	 */
	static
	{
		byte[] startCodeBytes = new byte[4];
		startCodeBytes[3] = 1;
		NalUnit.startCode = DataBuffer.wrap(startCodeBytes);
	}
}
