/*
 * Parses text in a given radix to an int; bad input throws NumberFormatException.
 */
package app.media;

public class IntParser
{
	public static int parseInt(String intValue, int radix)
	{
		Integer val = Integer.valueOf(intValue, radix);
		return val;
	}
}
