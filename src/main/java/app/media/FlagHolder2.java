package app.media;

/**
 * Keeps no state; the constructor only hands its flag to applyFlag.
 */
public class FlagHolder2 {
	
	private void applyFlag(boolean b) {
	}

	public FlagHolder2(boolean value) {
		applyFlag(value);
	}
}
