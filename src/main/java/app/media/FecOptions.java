package app.media;

/**
 * How outbound forward error correction groups packets: how many media packets one FEC packet
 * protects.
 */
public class FecOptions {
	private int groupSize = 5;

	public FecOptions() {
	}

	public int getGroupSize() {
		return groupSize;
	}

	public void setGroupSize(int value) {
		groupSize = value;
	}
}
