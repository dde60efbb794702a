package app;

/**
 * Text forms of numbers for the Bayeux client.
 */
public class Converter {

	public static String toText(long value) {
		return Long.toString(value);
	}
}
