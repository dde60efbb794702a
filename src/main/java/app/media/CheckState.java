package app.media;

/**
 * The state of an ICE check list.
 */
public enum CheckState {
	Running(1),
	Succeeded(2),
	Failed(3);

	private final int value;

	CheckState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
