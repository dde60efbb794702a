package app.media;

/** Text helpers for integers. */
public class IntText {
	/** Returns the decimal text of the given integer. */
	public static String toText(Integer source) {
		// Throws NullPointerException when source is null.
		return source.toString();
	}
}
