package app.media;

import java.util.Locale;

/**
 * Canonical text of IP addresses.
 */
public class TextUtil {
	/**
	 * Trims, drops the brackets of an IPv6 literal and lower-cases it.
	 */
	public static String normalize(String address) {
		if (address == null) {
			return null;
		}
		String text = address.trim();
		if (text.startsWith("[") && text.endsWith("]")) {
			text = text.substring(1, text.length() - 1);
		}
		return text.toLowerCase(Locale.ROOT);
	}
}
