/*
 * Holds a STUN or TURN server URL and optional credentials, and parses the URL into a host and
 * port on demand.
 */
package app.media;

/**
 * A STUN or TURN server: its URL ("stun:host[:port]", "turn:host[:port][?transport=udp]") and,
 * for TURN, the credentials.
 */
public class IceServer {
	private String url;
	private String username;
	private String password;

	public IceServer(String url) {
		this(url, null, null);
	}

	public IceServer(String url, String username, String password) {
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isStun() {
		return url != null && (url.startsWith("stun:") || url.startsWith("stuns:"));
	}

	public boolean isTurn() {
		return url != null && (url.startsWith("turn:") || url.startsWith("turns:"));
	}

	/**
	 * The server's host and port; the port defaults to 3478 (5349 for stuns/turns).
	 */
	public TransportAddress getAddress() {
		// Takes everything after the scheme's colon and drops any query.
		String rest = url.substring(url.indexOf(':') + 1);
		int query = rest.indexOf('?');
		if (query >= 0) {
			rest = rest.substring(0, query);
		}
		// Example: "turns:relay.example" has no port, so the port is 5349.
		int defaultPort = url.startsWith("stuns:") || url.startsWith("turns:") ? 5349 : 3478;
		String host = rest;
		int port = defaultPort;
		// A bracketed host is an IPv6 literal; "stun:[::1]:5000" gives host ::1 and port 5000.
		if (rest.startsWith("[")) {
			int end = rest.indexOf(']');
			host = rest.substring(1, end);
			if (end + 1 < rest.length() && rest.charAt(end + 1) == ':') {
				port = Integer.parseInt(rest.substring(end + 2));
			}
		} else {
			int colon = rest.lastIndexOf(':');
			// A single colon separates host and port, as in
			// "turn:relay.example:3479?transport=udp", which gives port 3479. Several colons mean
			// an unbracketed IPv6 literal with no port, so the whole text is the host.
			if (colon >= 0 && rest.indexOf(':') == colon) {
				host = rest.substring(0, colon);
				port = Integer.parseInt(rest.substring(colon + 1));
			}
		}
		return new TransportAddress(host, port);
	}

	@Override
	public String toString() {
		return url;
	}
}
