package app.media;

/**
 * RED/FEC policy of a media stream: off, or used when the remote side offers it.
 */
public enum AudioState {
	Disabled(1),
	Negotiated(2);

	private final int value;

	private AudioState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
