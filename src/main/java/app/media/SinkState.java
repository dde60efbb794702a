package app.media;

/**
 * States of a media sink; a sink starts Initialized and ends Destroyed.
 */
public enum SinkState {
	Initialized(1),
	Destroying(2),
	Destroyed(3);

	private final int value;

	private SinkState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
