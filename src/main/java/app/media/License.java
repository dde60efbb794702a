package app.media;

/**
 * Holds the licence key the server hands out with the system settings.
 */
public class License {
	private static String key;

	/**
	 * A later call replaces the key set before.
	 */
	public static void setKey(String value) {
		key = value;
	}

	public static String getKey() {
		return key;
	}
}
