package app.media;

/**
 * Options for resolving the host names of STUN and TURN servers; the defaults use the platform
 * resolver.
 */
public class DnsOptions {
	public DnsOptions() {
	}
}
