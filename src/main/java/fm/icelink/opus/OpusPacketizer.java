/*
 * Sets up the generic passthrough encoder with an OpusFormat built from the config's clock rate
 * and channel count.
 */
package fm.icelink.opus;

import app.media.ClockChannelConfig;
import app.media.PassthroughEncoder;

public class OpusPacketizer
				extends
				PassthroughEncoder {
				
	public OpusPacketizer(
			final ClockChannelConfig config) {
			
		super(
			new OpusFormat(
				config));
	}
	
	@Override
	public String getKind() {
		return "Opus Packetizer";
	}
}
