package app.sdp;

import java.util.ArrayList;

/**
 * Splits SDP text into its lines.
 */
public class SdpTokenizer {
	/**
	 * Lines separated by CRLF or LF, trimmed; empty lines are dropped.
	 */
	public static String[] tokenize(String sdp) {
		ArrayList<String> lines = new ArrayList<String>();
		for (String line : sdp.split("\r?\n")) {
			String trimmed = line.trim();
			if (trimmed.length() > 0) {
				lines.add(trimmed);
			}
		}
		return lines.toArray(new String[0]);
	}
}
