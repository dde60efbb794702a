package app.media;

/**
 * ICE username fragment and password (RFC 8445 section 5.3).
 */
public class IceCredentials {
	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private String username;
	private String password;

	public IceCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Random credentials: a 4-character username fragment and a 24-character password, drawn from
	 * the ice-char set.
	 */
	public static IceCredentials generate() {
		return new IceCredentials(randomText(4), randomText(24));
	}

	private static String randomText(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(CHARACTERS.charAt(SharedRandom.nextInt(CHARACTERS.length())));
		}
		return builder.toString();
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
