package app.media;

/**
 * The SDK's licence check, run before a connection, pipe or sink is built. It only requires that
 * a licence key has been handed over (License.setKey, from the server's system settings). The
 * vendor's real validation of the key is not available here, so nothing else is checked.
 */
class Setup {
	public static void initialize() {
		String key = License.getKey();
		if (key == null || key.length() == 0) {
			throw new IllegalStateException("No licence key is set. The media SDK needs the licence key from the server's system settings before use.");
		}
	}
}
