/*
 * The lifecycle states of a transport, each with a fixed number from 1 (New) to 10 (Closed), read
 * through getValue.
 */
package app.media;

/**
 * The state of a transport.
 */
public enum TransportState {
	New(1),
	Starting(2),
	Started(3),
	Checking(4),
	Connected(5),
	Disconnected(6),
	Failed(7),
	Stopping(8),
	Stopped(9),
	Closed(10);

	private final int value;

	TransportState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
