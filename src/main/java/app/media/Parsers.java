/*
 * Thin wrappers over the JDK parse methods, plus try-variants that report success as a boolean and
 * pass the value back through a holder.
 */
package app.media;

public class Parsers {
	public static boolean parseBoolean(String s) {
		// Boolean.parseBoolean never throws: it gives true only for "true" in any letter case and
		// false for anything else, null included.
		return Boolean.parseBoolean(s);
	}

	public static byte parseByte(String s) {
		return Byte.parseByte(s);
	}

	public static double parseDouble(String s) {
		return Double.parseDouble(s);
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s);
	}

	public static long parseLong(String s) {
		return Long.parseLong(s);
	}

	public static short parseShort(String s) {
		return Short.parseShort(s);
	}

	/**
	 * On failure the holder keeps its old value and false is returned; tryParseBoolean itself only
	 * fails if holder is null.
	 */
	public static boolean tryParseBoolean(String s, BoolHolder holder) {
		try {
			holder.setValue(Parsers.parseBoolean(s));

			return true;
		} 
		catch (Exception ex) {
			return false;
		}
	}

	public static boolean tryParseInt(String s, IntHolder holder) {
		try {
			holder.setValue(Parsers.parseInt(s));

			return true;
		} 
		catch (Exception ex) {
			return false;
		}
	}

	public static boolean tryParseLong(String str, Duration value) {
		try {
			// The parsed number is stored as milliseconds in the given Duration, e.g. "1500" sets
			// 1500 ms.
			value.setMillis(Parsers.parseLong(str));

			return true;
		} 
		catch (Exception ex) {
			return false;
		}
	}
}
