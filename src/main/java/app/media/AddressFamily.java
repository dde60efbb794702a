/*
 * Each family carries a fixed number: 1 for IPv4, 2 for IPv6.
 */
package app.media;

/**
 * IP address family.
 */
public enum AddressFamily {
	IPv4(1),
	IPv6(2);

	private final int value;

	AddressFamily(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
