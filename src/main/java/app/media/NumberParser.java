package app.media;

/**
 * Parsing of numbers without exceptions.
 */
public class NumberParser {
	/**
	 * Parses a decimal integer into the holder; returns false (holder unchanged) when the text is
	 * null or not an integer.
	 */
	public static boolean tryParseInt(String text, IntHolder result) {
		if (text == null) {
			return false;
		}
		try {
			result.setValue(Integer.parseInt(text.trim()));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
