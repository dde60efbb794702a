/*
 * Describes raw PCM audio at a given clock rate and channel count, marked little-endian so the
 * G.711 decoders write samples in that byte order.
 */
package app.codec.pcm;

import app.media.ClockChannelConfig;
import app.media.MediaFormat;

public class PcmCodec extends MediaFormat {

  public PcmCodec(int sampleRate, int numberOfChannels) {
    super(MediaFormat.getPcmName(), sampleRate, numberOfChannels);
    super.setLittleEndian(true);
  }

  public PcmCodec(ClockChannelConfig channelConfig) {
    this(channelConfig.getClockRate(), channelConfig.getChannelCount());
  }

}
