/*
 * Small static helpers: first and last array element, decimal text formatting and a random
 * unsigned 32-bit number.
 */
package app.media;

public class MiscUtils {
	public static <T> T firstElement(T[] array) {
		// Null and empty arrays both give null rather than an exception; lastElement follows the
		// same rule.
		return array == null || ArrayLengths.objectLength(array) == 0 ? null : array[0];
	}

	public static String formatDecimal(double value, int precision) {
		if (precision < 0)
			precision = 0;

		// The value is multiplied by 100 before formatting, so 0.125 is formatted as 12.5.
		String str = DoubleFormat.format(value * 100);

		String[] components = Messages.split(str, new char[]{'.'});

		// With no decimal point, a point and precision zeros are appended, e.g. "12" with
		// precision 2 gives "12.00".
		if (ArrayLengths.objectLength(components) == 1) {
			str = Messages.concat(str, ".");

			for (int i = 0; i < precision; i++)
				str = Messages.concat(str, "0");

			return str;
		}

		String str1 = components[0];

		if (Messages.length(str1) == 0)
			str1 = "0";

		String str2 = components[1];

		// The fraction is cut or zero-padded to exactly precision digits: "12.5" with precision 3
		// gives "12.500", and with precision 0 gives "12.".
		if (Messages.length(str2) > precision)
			str2 = Messages.substring(str2, 0, precision);
		else if (Messages.length(str2) < precision) {
			int missing = precision - Messages.length(str2);

			for (int i = 0; i < missing; i++)
				str2 = Messages.concat(str2, "0");
		}

		return Messages.join(str1, ".", str2);
	}

	public static long randomUnsigned() {
		byte[] bytes = new byte[4];
		
		SharedRandom.nextBytes(bytes);

		// Four random bytes read as an unsigned int give a value from 0 to 4294967295, held in a
		// long.
		return ByteCodec.readUnsignedInt(bytes, 0, false);
	}

	public static <T> T lastElement(T[] array) {
		return array == null || ArrayLengths.objectLength(array) == 0 ? null : array[ArrayLengths.objectLength(array) - 1];
	}
}
