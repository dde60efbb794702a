package app.media;

/**
 * The state of the SCTP stream under a data channel.
 */
public enum InnerDataChannelState {
	Opening(1),
	Open(2),
	Closing(3),
	Closed(4),
	Failed(5);

	private final int value;

	InnerDataChannelState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
