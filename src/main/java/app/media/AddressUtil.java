package app.media;

/**
 * Address family of an IP address text.
 */
public class AddressUtil {
	public static IpVersion familyOf(String address) {
		return AddressParser.parse(address);
	}
}
