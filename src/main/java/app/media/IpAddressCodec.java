/*
 * Converts IP address text to network-order bytes and back. IPv4 text is split and range-checked
 * by hand; other text must look like an IPv6 literal before InetAddress parses it.
 */
package app.media;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP address literals to and from their network bytes (4 for IPv4, 16 for IPv6). Only literals
 * are accepted; no name is looked up.
 */
public class IpAddressCodec {
	public static byte[] toBytes(String address) {
		// Each of the four dotted parts must be decimal 0–255. A non-numeric part fails in
		// parseInt with a NumberFormatException, which is also an IllegalArgumentException.
		if (AddressParser.parse(address) == IpVersion.IPv4) {
			String[] parts = address.trim().split("\\.");
			if (parts.length != 4) {
				throw new IllegalArgumentException("Invalid IPv4 address: " + address);
			}
			byte[] bytes = new byte[4];
			for (int i = 0; i < 4; i++) {
				int value = Integer.parseInt(parts[i]);
				if (value < 0 || value > 255) {
					throw new IllegalArgumentException("Invalid IPv4 address: " + address);
				}
				bytes[i] = (byte) value;
			}
			return bytes;
		}
		String literal = TextUtil.normalize(address);
		// Requiring a colon and a leading hex digit or colon means getByName is only given
		// literal-looking text.
		if (!isIpv6Literal(literal)) {
			throw new IllegalArgumentException("Invalid IPv6 address: " + address);
		}
		try {
			return InetAddress.getByName(literal).getAddress();
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Invalid IPv6 address: " + address, e);
		}
	}

	private static boolean isIpv6Literal(String text) {
		if (text == null) {
			return false;
		}
		String s = text.startsWith("[") ? text.substring(1) : text;
		return s.indexOf(':') >= 0 && (s.charAt(0) == ':' || Character.digit(s.charAt(0), 16) != -1);
	}

	public static String fromBytes(byte[] bytes) {
		try {
			// getByAddress accepts only 4 or 16 bytes; any other length becomes an
			// IllegalArgumentException.
			return InetAddress.getByAddress(bytes).getHostAddress();
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Invalid address length: " + bytes.length, e);
		}
	}
}
