/*
 * Describes PCMU (G.711 µ-law) audio at a given clock rate and channel count.
 */
package app.codec.ulaw;

import app.media.ClockChannelConfig;
import app.media.MediaFormat;
import f.d3.codec.CodecBase;

public class UlawCodec extends CodecBase {

  public UlawCodec(int sampleRate, int numberOfChannels) {
    super(MediaFormat.getPcmuName(), sampleRate, numberOfChannels);
    // 0 is the static RTP payload number for PCMU.
    super.setPayloadType(0);
  }

  public UlawCodec(ClockChannelConfig cfg) {
    this(cfg.getClockRate(), cfg.getChannelCount());
  }

}
