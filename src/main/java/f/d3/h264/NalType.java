/*
 * Range check and normalization for NAL unit type numbers.
 */
package f.d3.h264;

public class NalType
{
	public static boolean isValidType(int value)
	{
		// Accepts 0 through 22 inclusive.
		return (value >= 0) && (value < 23);
	}

	public static int normalizeType(int value)
	{
		// Only the low five bits count, so header byte 0x65 gives 5 and 0x67 gives 7; 29 maps to
		// 28, and any unlisted type such as 9 maps to 0.
		value = value & 0x1f;

		if (value == 1)
		{
			return 1;
		}
		else if (value == 5)
		{
			return 5;
		}
		else if (value == 6)
		{
			return 6;
		}
		else if (value == 7)
		{
			return 7;
		}
		else if (value == 8)
		{
			return 8;
		}
		else if (value == 24)
		{
			return 24;
		}
		else if (value == 25)
		{
			return 25;
		}
		else if (value == 26)
		{
			return 26;
		}
		else if (value == 27)
		{
			return 27;
		}
		else if (value == 28)
		{
			return 28;
		}
		else if (value == 29)
		{
			return 28;
		}
		else
		{
			return 0;
		}
	}
}
