package app.media;

/**
 * IP address helpers.
 */
public class AddressUtils {
	/**
	 * IPv6 for an address containing a colon, IPv4 otherwise.
	 */
	public static IpVersion getIpVersion(String ipAddress) {
		return ipAddress != null && ipAddress.contains(":") ? IpVersion.IPv6 : IpVersion.IPv4;
	}
}
