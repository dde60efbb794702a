package app.media;

/**
 * The state of a data channel.
 */
public enum ChannelState {
	New(1),
	Connecting(2),
	Connected(3),
	Closing(4),
	Closed(5),
	Failed(6);

	private final int value;

	ChannelState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
