/*
 * Hands the generic audio depacketizer an OpusFormat built from the config's clock rate and
 * channel count.
 */
package fm.icelink.opus;

import app.media.AudioDepacketizer;
import app.media.ClockChannelConfig;

public class OpusDepacketizer
				extends
				AudioDepacketizer {
				
	public OpusDepacketizer(ClockChannelConfig config) {
		super(new OpusFormat(config));
	}
	
	@Override
	public String getKind() {
		return "Opus Depacketizer";
	}
}
