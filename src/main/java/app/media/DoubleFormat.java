package app.media;

/**
 * Text of double values for log messages.
 */
public class DoubleFormat {
	public static String toText(double value) {
		return Double.toString(value);
	}

	public static String format(double value) {
		return toText(value);
	}
}
