package app.media;

/**
 * NACK policy of a media stream: off, or used when the remote side offers it.
 */
public enum AudioMode {
	Disabled(1),
	Negotiated(2);

	private final int value;

	private AudioMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
