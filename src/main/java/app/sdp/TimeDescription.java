package app.sdp;

import java.util.ArrayList;

/**
 * An SDP time description: a "t=" line and its "r=" repeat lines.
 */
public class TimeDescription {
	private Codec timing;
	private ArrayList<RepeatTime> repeatTimes = new ArrayList<RepeatTime>();

	public TimeDescription(Codec timing) {
		if (timing == null) {
			throw new RuntimeException(new Exception("timing cannot be null."));
		}
		this.timing = timing;
	}

	/**
	 * Parses a "t=" line followed by its "r=" lines, separated by LF.
	 */
	public static TimeDescription parse(String text) {
		String[] lines = SdpTokenizer.tokenize(text);
		TimeDescription description = new TimeDescription(Codec.parse(lines[0].substring(2)));
		for (int i = 1; i < lines.length; i++) {
			if (lines[i].charAt(0) == 'r') {
				description.add(RepeatTime.parse(lines[i]));
			}
		}
		return description;
	}

	public Codec getTiming() {
		return timing;
	}

	public void add(RepeatTime repeatTime) {
		repeatTimes.add(repeatTime);
	}

	public RepeatTime[] toArray(RepeatTime[] array) {
		return repeatTimes.toArray(array);
	}

	public RepeatTime[] getRepeatTimes() {
		return toArray(new RepeatTime[0]);
	}

	/**
	 * The "t=" line and the repeat lines, each ending in CRLF.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("t=").append(timing.toString()).append("\r\n");
		for (RepeatTime repeatTime : repeatTimes) {
			sb.append(repeatTime.toString()).append("\r\n");
		}
		return sb.toString();
	}
}
