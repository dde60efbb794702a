/*
 * Converts between strings and bytes using US-ASCII only; characters outside it are replaced
 * rather than rejected.
 */
package app.media;

import java.nio.charset.StandardCharsets;

/**
 * ASCII text to and from bytes.
 */
public class Utility {
	public static String bytesToAsciiString(byte[] data, int offset, int length) {
		return new String(data, offset, length, StandardCharsets.US_ASCII);
	}

	public static byte[] bytesFromAsciiString(String text) {
		return text.getBytes(StandardCharsets.US_ASCII);
	}
}
