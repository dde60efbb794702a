/*
 * Describes Opus media under the shared Opus format name, with a clock rate and channel count
 * given directly or read from a ClockChannelConfig.
 */
package fm.icelink.opus;

import app.media.ClockChannelConfig;
import app.media.MediaFormat;

public class OpusFormat
				extends
				MediaFormat {
				
	public OpusFormat(
			final ClockChannelConfig config) {
		this(
			config.getClockRate(),
			config.getChannelCount());
	}
	
	public OpusFormat(
			int sampleRate,
			int channels) {
		super (
			MediaFormat.getOpusName(),
			sampleRate,
			channels);
	}
}
