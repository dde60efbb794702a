/*
 * Models an ICE candidate and converts it to and from the SDP candidate attribute. Static helpers
 * build foundations and RFC 8445 priorities. fromAttribute maps attribute type and protocol text
 * onto enums, and createCandidate and toString write them back as text. Sending walks the base
 * chain to the first candidate that holds a DatagramSocket, so a candidate can send only when it
 * or a base has a socket, set through the package-private setSocket.
 */
package app.media;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import app.media.sdp.ice.CandidateAttribute;

/**
 * An ICE candidate (RFC 8445): a transport address with its type, priority and foundation. Local
 * host candidates own the UDP socket they were gathered on; other local candidates send through
 * their base.
 */
public class Candidate {
	private Object lock;
	private String foundation;
	private TransportProtocol protocol;
	private String ipAddress;
	private int port;
	private CandidateType type;
	private String relatedIPAddress;
	private int relatedPort;
	private long priority;
	/**
	 * Defaults to 1; fromAttribute overwrites it with the attribute's component.
	 */
	private int componentId = 1;
	private Candidate base;
	private String username;
	private String password;
	private String networkInfo;
	private ErrorInfo error;
	private boolean closing;
	/**
	 * Set only on candidates that send from their own socket; the others reach a socket through
	 * base.
	 */
	private DatagramSocket socket;

	public Candidate(Object lock, String foundation, TransportProtocol protocol, String ipAddress, int port, CandidateType type, String relatedIPAddress, int relatedPort) {
		this.lock = lock;
		this.foundation = foundation;
		this.protocol = protocol;
		this.ipAddress = ipAddress;
		this.port = port;
		this.type = type;
		this.relatedIPAddress = relatedIPAddress;
		this.relatedPort = relatedPort;
	}

	/**
	 * Candidates of the same type, base address, server and protocol share a foundation.
	 */
	public static String generateFoundation(CandidateType type, String baseIPAddress, String serverIPAddress, TransportProtocol protocol) {
		// Equal inputs give equal foundations through the string hash; different inputs can still
		// collide.
		String key = type + "|" + baseIPAddress + "|" + serverIPAddress + "|" + protocol;
		// Masking drops the sign bit so the foundation is non-negative decimal text; a hash of -1,
		// for example, becomes 2147483647.
		return Long.toString(key.hashCode() & 0x7fffffffL);
	}

	/**
	 * Priority formula of RFC 8445 section 5.1.2.1.
	 */
	public static long computePriority(CandidateType type, int localPreference, int componentId) {
		// Type preferences are host 126, peer-reflexive 110 and server-reflexive 100; relayed and
		// any other type get 0.
		int typePreference = Equality.isEqual(type, CandidateType.Host) ? 126 : Equality.isEqual(type, CandidateType.PeerReflexive) ? 110 : Equality.isEqual(type, CandidateType.ServerReflexive) ? 100 : 0;
		// Type preference fills bits 24 and up, the local preference masked to 16 bits fills bits
		// 8 to 23, and 256 minus the component fills the low byte. Host, 65535, component 1:
		// 126*16777216 + 65535*256 + 255 = 2113929216 + 16776960 + 255 = 2130706431.
		return ((long) typePreference << 24) + ((long) (localPreference & 0xFFFF) << 8) + (256 - componentId);
	}

	/**
	 * A remote candidate from its SDP candidate attribute.
	 */
	public static Candidate fromAttribute(Object lock, CandidateAttribute attribute) {
		String protocol = attribute.getProtocol();
		String typeName = attribute.getCandidateType();
		// Type text is matched case-sensitively, and unrecognised text becomes Unknown.
		CandidateType type = "srflx".equals(typeName) ? CandidateType.ServerReflexive : "prflx".equals(typeName) ? CandidateType.PeerReflexive : "relay".equals(typeName) ? CandidateType.Relayed : "host".equals(typeName) ? CandidateType.Host : CandidateType.Unknown;
		// Protocol text is matched ignoring case; anything but udp or tcp becomes Unknown.
		Candidate candidate = new Candidate(lock, attribute.getFoundation(), "udp".equalsIgnoreCase(protocol) ? TransportProtocol.Udp : "tcp".equalsIgnoreCase(protocol) ? TransportProtocol.Tcp : TransportProtocol.Unknown, attribute.getConnectionAddress(), attribute.getPort(), type, attribute.getRelatedAddress(), attribute.getRelatedPort());
		// Component and priority come from the attribute, replacing the default component 1 and
		// priority 0.
		candidate.setComponentId(attribute.getComponentId());
		candidate.setPriority(attribute.getPriority());
		return candidate;
	}

	/**
	 * This candidate as signalled for the given component and media description.
	 */
	public IceCandidate createCandidate(int componentId, int mediaIndex) {
		// Any protocol other than Tcp, Unknown included, is written as udp, and typeName writes
		// Relayed and Unknown types by its own rules, with Unknown becoming host.
		CandidateAttribute attribute = new CandidateAttribute(foundation, componentId, Equality.isEqual(protocol, TransportProtocol.Tcp) ? "tcp" : "udp", priority, ipAddress, port, typeName(type));
		if (relatedIPAddress != null) {
			attribute.setRelatedAddress(relatedIPAddress);
			attribute.setRelatedPort(relatedPort);
		}
		IceCandidate candidate = new IceCandidate();
		candidate.setSdpCandidate(attribute);
		candidate.setMediaIndex(mediaIndex);
		return candidate;
	}

	public String getFoundation() {
		return foundation;
	}

	public TransportProtocol getProtocol() {
		return protocol;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}

	public CandidateType getType() {
		return type;
	}

	public String getRelatedIPAddress() {
		return relatedIPAddress;
	}

	public int getRelatedPort() {
		return relatedPort;
	}

	public long getPriority() {
		return priority;
	}

	public void setPriority(long value) {
		priority = value;
	}

	public int getComponentId() {
		return componentId;
	}

	public void setComponentId(int value) {
		componentId = value;
	}

	/**
	 * The local candidate this one was derived from (itself for host candidates).
	 */
	public Candidate getBase() {
		return base;
	}

	public void setBase(Candidate value) {
		base = value;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String value) {
		username = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value;
	}

	/**
	 * Name of the network interface the candidate was gathered on.
	 */
	public String getNetworkInfo() {
		return networkInfo;
	}

	public void setNetworkInfo(String value) {
		networkInfo = value;
	}

	public ErrorInfo getError() {
		return error;
	}

	public void setError(ErrorInfo value) {
		error = value;
	}

	public boolean isClosing() {
		return closing;
	}

	public void beginClosing() {
		closing = true;
	}

	DatagramSocket getSocket() {
		return socket;
	}

	void setSocket(DatagramSocket value) {
		socket = value;
	}

	/**
	 * Built from the same fields equals compares; foundation, priority and credentials are left
	 * out.
	 */
	public String getKey() {
		return protocol + "/" + new TransportAddress(ipAddress, port) + "/" + type + "/" + componentId;
	}

	public String getSummary() {
		return type + " " + new TransportAddress(ipAddress, port).toString();
	}

	/**
	 * Sends the request's STUN message to the request's address.
	 */
	public void send(ConnectionRequest request) {
		send(request.getRequest().toBytes(), request.getAddress());
	}

	/**
	 * Sends data to the remote address through the socket of this candidate or of its base.
	 */
	public void send(DataBuffer data, TransportAddress remoteAddress) {
		send(data.toByteArray(), remoteAddress);
	}

	private void send(byte[] bytes, TransportAddress remoteAddress) {
		Candidate sender = this;
		// Follows base links until a socket turns up, stopping at a candidate that is its own
		// base, as host candidates are.
		while (sender.socket == null && sender.base != null && sender.base != sender) {
			sender = sender.base;
		}
		DatagramSocket datagramSocket = sender.socket;
		// With no socket on the chain, the send fails with a RuntimeException rather than dropping
		// the data.
		if (datagramSocket == null) {
			throw new RuntimeException(new Exception("Candidate " + toString() + " has no socket to send from."));
		}
		try {
			// The remote address text is resolved with InetAddress.getByName; lookup and send
			// failures are rethrown wrapped in RuntimeException.
			datagramSocket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(remoteAddress.getIPAddress()), remoteAddress.getPort()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Candidate)) {
			return false;
		}
		Candidate other = (Candidate) obj;
		// Foundation, priority, related address and credentials do not take part, so the same
		// address and type seen with another priority still counts as equal.
		return port == other.port && componentId == other.componentId && Equality.isEqual(ipAddress, other.ipAddress) && Equality.isEqual(type, other.type) && Equality.isEqual(protocol, other.protocol);
	}

	@Override
	public int hashCode() {
		// Hashes the key, which holds the fields equals compares, so equal candidates give equal
		// hash codes.
		return getKey().hashCode();
	}

	/**
	 * The SDP candidate-attribute form (RFC 8839 section 5.1), without the "candidate:" prefix.
	 */
	@Override
	public String toString() {
		// Fields follow the attribute order, with "typ" before the type name; raddr and rport are
		// appended only when a related address is set.
		String text = foundation + " " + componentId + " " + (Equality.isEqual(protocol, TransportProtocol.Tcp) ? "tcp" : "udp") + " " + priority + " " + ipAddress + " " + port + " typ " + typeName(type);
		if (relatedIPAddress != null) {
			text = text + " raddr " + relatedIPAddress + " rport " + relatedPort;
		}
		return text;
	}

	static String typeName(CandidateType type) {
		// Only the three named types get their own text; Host, Unknown and any other type are
		// written as host.
		return Equality.isEqual(type, CandidateType.ServerReflexive) ? "srflx" : Equality.isEqual(type, CandidateType.PeerReflexive) ? "prflx" : Equality.isEqual(type, CandidateType.Relayed) ? "relay" : "host";
	}
}
