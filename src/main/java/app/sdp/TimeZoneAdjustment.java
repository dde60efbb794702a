/*
 * Parses and writes an SDP z= line as two parallel text lists of adjustment times and offsets.
 * parse splits on spaces and takes the tokens two at a time. add appends to both lists together,
 * so index i of each list belongs to the same pair, which toString relies on.
 */
package app.sdp;

import app.media.Messages;

import java.util.ArrayList;

/**
 * An SDP time zone line "z=&lt;adjustment time&gt; &lt;offset&gt; ...".
 */
public class TimeZoneAdjustment {
	private ArrayList<String> adjustmentTimes = new ArrayList<String>();
	private ArrayList<String> offsets = new ArrayList<String>();

	/**
	 * Parses a "z=" line (the prefix is optional).
	 */
	public static TimeZoneAdjustment parse(String line) {
		String text = line.trim();
		if (text.startsWith("z=")) {
			text = text.substring(2);
		}
		TimeZoneAdjustment adjustment = new TimeZoneAdjustment();
		String[] parts = Messages.split(text, new char[] { ' ' });
		// A lone trailing token is dropped: "100 -1h 200" gives one pair, because at i = 2 the
		// test 3 < 3 fails.
		for (int i = 0; i + 1 < parts.length; i += 2) {
			adjustment.add(parts[i], parts[i + 1]);
		}
		return adjustment;
	}

	public void add(String adjustmentTime, String offset) {
		adjustmentTimes.add(adjustmentTime);
		offsets.add(offset);
	}

	public String[] getAdjustmentTimes() {
		return adjustmentTimes.toArray(new String[0]);
	}

	public String[] getOffsets() {
		return offsets.toArray(new String[0]);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("z=");
		for (int i = 0; i < adjustmentTimes.size(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(adjustmentTimes.get(i)).append(' ').append(offsets.get(i));
		}
		return sb.toString();
	}
}
