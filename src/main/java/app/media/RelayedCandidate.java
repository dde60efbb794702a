package app.media;

import java.util.ArrayList;

/**
 * A local candidate allocated on a TURN server (RFC 8656): the relayed transport address the
 * server handed out, the server's own address, the allocation's state and the peer addresses
 * the allocation has permissions for.
 */
public class RelayedCandidate extends Candidate {
	private TransportAddress relayAddress;
	private ResourceState resourceState = ResourceState.Allocated;
	private ArrayList<TransportAddress> permissions = new ArrayList<TransportAddress>();

	public RelayedCandidate(Object lock, String foundation, String relayedIPAddress, int relayedPort, String mappedIPAddress, int mappedPort, TransportAddress relayAddress) {
		super(lock, foundation, TransportProtocol.Udp, relayedIPAddress, relayedPort, CandidateType.Relayed, mappedIPAddress, mappedPort);
		this.relayAddress = relayAddress;
	}

	/**
	 * The address of the TURN server the allocation lives on.
	 */
	public TransportAddress getRelayAddress() {
		return relayAddress;
	}

	/**
	 * The relayed transport address peers send to.
	 */
	public TransportAddress getRelayedAddress() {
		return new TransportAddress(getIPAddress(), getPort());
	}

	public ResourceState getResourceState() {
		return resourceState;
	}

	public void setResourceState(ResourceState value) {
		resourceState = value;
	}

	public boolean isAllocated() {
		return Equality.isEqual(resourceState, ResourceState.Allocated) || Equality.isEqual(resourceState, ResourceState.Refreshing);
	}

	public void addPermission(TransportAddress peer) {
		synchronized (permissions) {
			if (!permissions.contains(peer)) {
				permissions.add(peer);
			}
		}
	}

	public boolean hasPermission(TransportAddress peer) {
		synchronized (permissions) {
			return permissions.contains(peer);
		}
	}

	/**
	 * Releases the allocation.
	 */
	public void close() {
		if (isAllocated()) {
			setResourceState(ResourceState.Closing);
			synchronized (permissions) {
				permissions.clear();
			}
			setResourceState(ResourceState.Closed);
		}
	}
}
