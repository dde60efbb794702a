package app.media;

/**
 * The state of a peer connection.
 */
public enum ConnectionState3 {
	New(1),
	Initializing(2),
	Connecting(3),
	Connected(4),
	Failing(5),
	Failed(6),
	Closing(7),
	Closed(8);

	private final int value;

	ConnectionState3(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
