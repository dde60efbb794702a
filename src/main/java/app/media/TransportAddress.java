/*
 * Holds an IP address text and a port, compared by both values. isPrivate classifies address text
 * without needing an instance.
 */
package app.media;

import java.net.InetAddress;

/**
 * An IP address and port.
 */
public class TransportAddress {
	private String ipAddress;
	private int port;

	public TransportAddress(String ipAddress, int port) {
		this.ipAddress = ipAddress;
		this.port = port;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public String getAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}

	/**
	 * True for loopback, link-local, site-local (RFC 1918) and unique-local (fc00::/7) addresses.
	 * A value that is not an IP literal is not private.
	 */
	public static boolean isPrivate(String ipAddress) {
		// Only text with a colon or made only of digits and dots reaches getByName; anything else
		// is answered false without it.
		if (ipAddress == null || !(ipAddress.contains(":") || ipAddress.matches("[0-9.]+"))) {
			return false;
		}
		try {
			InetAddress address = InetAddress.getByName(ipAddress);
			if (address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isSiteLocalAddress()) {
				return true;
			}
			byte[] bytes = address.getAddress();
			// fc00::/7 means the top seven bits are 1111110, so the first byte is 0xFC or 0xFD.
			// For example, fd12::1 gives 0xFD & 0xFE = 0xFC, which is true. IPv4 addresses have 4
			// bytes and fail the length test.
			return bytes.length == 16 && (bytes[0] & 0xFE) == 0xFC;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TransportAddress)) {
			return false;
		}
		TransportAddress other = (TransportAddress) obj;
		return port == other.port && Equality.isEqual(ipAddress, other.ipAddress);
	}

	@Override
	public int hashCode() {
		return (ipAddress == null ? 0 : ipAddress.hashCode()) * 31 + port;
	}

	@Override
	public String toString() {
		// Text with a colon is taken as IPv6 and bracketed so the port stays separable, e.g.
		// [fe80::1]:5000.
		return ipAddress != null && ipAddress.contains(":") ? "[" + ipAddress + "]:" + port : ipAddress + ":" + port;
	}
}
