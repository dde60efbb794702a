package app;

/**
 * Number parsing of the Bayeux client.
 */
public class ParseUtil {

	/**
	 * Parses a decimal integer; throws NumberFormatException for other text.
	 */
	public static int parseInteger(String text) {
		return Integer.parseInt(text);
	}
}
