/*
 * Converts a boxed Long to its text form; a null value throws.
 */
package app.media;

public class LongText {
	public static String toText(Long value) {
		return value.toString();
	}
}
