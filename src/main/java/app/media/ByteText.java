package app.media;

/**
 * Text of byte values, read as unsigned (0-255).
 */
public class ByteText {
	public static String toText(byte value) {
		return Integer.toString(value & 0xFF);
	}

	public static String format(byte value) {
		return toText(value);
	}
}
