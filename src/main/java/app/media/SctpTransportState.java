package app.media;

/**
 * The state of an SCTP transport.
 */
public enum SctpTransportState {
	New(1),
	Connecting(2),
	Connected(3),
	Failing(4),
	Failed(5),
	Closing(6),
	Closed(7);

	private final int value;

	SctpTransportState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
