/*
 * Static accessors that return fixed candidate type name strings, such as the host and relay
 * names.
 */
package ice.attribute;

public abstract class CandidateTypes {

	public static String hostTypeName() {
		return "host";
	}

	public static String emptyTypeName() {
		return "";
	}

	public static String relayTypeName() {
		return "relay";
	}

	public static String emptyRelayName() {
		return "";
	}
}
