/*
 * Static accessors that return the lowercase tcp and udp transport names.
 */
package ice.attribute;

public abstract class TransportProtocols {

	public static String tcpName() {
		return "tcp";
	}

	public static String udpName() {
		return "udp";
	}

}
