package app.media;

import app.media.stun.StunMessage;

/**
 * Arguments for the listeners of a connection request: the STUN response that matched the
 * request's transaction, where it came from, and the transaction (timer entry) it matched.
 */
public class ListenerArgs {
	private Endpoint transaction;
	private StunMessage message;
	private TransportAddress remoteAddress;
	private boolean relayed;

	public ListenerArgs(StunMessage message, TransportAddress remoteAddress, boolean relayed) {
		this.message = message;
		this.remoteAddress = remoteAddress;
		this.relayed = relayed;
	}

	/**
	 * The transaction entry of the request this response answers.
	 */
	public Endpoint getTransaction() {
		return transaction;
	}

	public void setTransaction(Endpoint value) {
		transaction = value;
	}

	public StunMessage getMessage() {
		return message;
	}

	public TransportAddress getRemoteAddress() {
		return remoteAddress;
	}

	/**
	 * True when the response arrived through a TURN relay.
	 */
	public boolean isRelayed() {
		return relayed;
	}
}
