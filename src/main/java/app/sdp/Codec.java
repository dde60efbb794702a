package app.sdp;

import app.media.LongText;
import app.media.Messages;
import app.media.Parsers;

/**
 * The start and stop times of an SDP time description ("t=&lt;start&gt; &lt;stop&gt;"), as NTP
 * seconds; 0 0 means unbounded.
 */
public class Codec {
	private long startTime;
	private long stopTime;

	public Codec() {
		this(0, 0);
	}

	public Codec(long startTime, long stopTime) {
		this.startTime = startTime;
		this.stopTime = stopTime;
	}

	/**
	 * Parses "&lt;start&gt; &lt;stop&gt;".
	 */
	public static Codec parse(String value) {
		String[] parts = Messages.split(value.trim(), new char[] { ' ' });
		return new Codec(Parsers.parseLong(parts[0]), Parsers.parseLong(parts[1]));
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	@Override
	public String toString() {
		return LongText.toText(getStartTime()) + " " + LongText.toText(getStopTime());
	}
}
