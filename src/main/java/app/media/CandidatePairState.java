package app.media;

/**
 * The state of an ICE candidate pair's connectivity checks.
 */
public enum CandidatePairState {
	Waiting(1),
	InProgress(2),
	Succeeded(3),
	Failed(4),
	ConnectivityLost(5),
	Closed(6);

	private final int value;

	CandidatePairState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
