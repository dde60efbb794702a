package app.media;

/**
 * States of a media pipe; a pipe starts Initialized and ends Destroyed.
 */
public enum PipeState {
	Initialized(1),
	Destroying(2),
	Destroyed(3);

	private final int value;

	private PipeState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
