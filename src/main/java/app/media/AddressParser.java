package app.media;

/**
 * Tells IPv4 from IPv6 address text.
 */
public class AddressParser {
	/**
	 * IPv6 when the address text contains a colon, otherwise IPv4.
	 */
	public static IpVersion parse(String address) {
		if (address != null && address.indexOf(':') >= 0) {
			return IpVersion.IPv6;
		}
		return IpVersion.IPv4;
	}
}
