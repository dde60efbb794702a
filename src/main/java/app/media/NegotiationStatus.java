package app.media;

/**
 * Whether a stream's parameters have been negotiated with the peer.
 */
public enum NegotiationStatus {
	NotNegotiated(1),
	Negotiated(2);

	private final int value;

	NegotiationStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
