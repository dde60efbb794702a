/*
 * Describes PCMA (G.711 A-law) audio at a given clock rate and channel count.
 */
package app.codec.alaw;

import app.media.ClockChannelConfig;
import app.media.MediaFormat;
import f.d3.codec.CodecBase;

public class AlawCodec extends CodecBase {

  public AlawCodec(int sampleRate, int numberOfChannels) {
    super(MediaFormat.getPcmaName(), sampleRate, numberOfChannels);
    // 8 is the static RTP payload number for PCMA.
    super.setPayloadType(8);         
  }

  public AlawCodec(ClockChannelConfig cfg) {
    this(cfg.getClockRate(), cfg.getChannelCount());
  }

}
