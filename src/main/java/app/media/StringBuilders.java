package app.media;

public class StringBuilders {
	
	/**
	 * Call the append method
	 */
	public static StringBuilder append(StringBuilder builder, String value) {
		return builder.append(value);
	}
	
	/**
	 * Appends count characters of value starting at start
	 */
	public static StringBuilder appendRange(StringBuilder builder, String value, int start, int count) {
		// The end index is exclusive, e.g. start 2 and count 3 appends characters 2 to 4;
		// out-of-range bounds throw.
		return builder.append(value, start, start + count);
	}
}
