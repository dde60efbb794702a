package app.media;

/**
 * The state of an ICE transport.
 */
public enum IceTransportState {
	New(1),
	Checking(2),
	Connected(3),
	Disconnected(4),
	Failed(5),
	Closed(6);

	private final int value;

	IceTransportState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
