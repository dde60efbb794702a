/*
 * Depacketizer for PCMA audio that inherits all its handling, supplying only the A-law format and
 * its kind label.
 */
package app.codec.alaw;

import app.media.AudioDepacketizer;
import app.media.ClockChannelConfig;

public class AlawDepacketizer extends AudioDepacketizer {

  public AlawDepacketizer(ClockChannelConfig channelConfig) {
    super(new AlawCodec(channelConfig));
  }

  @Override
  public String getKind() {
    return "PCMA (G.711a) Depacketizer";
  }

}
