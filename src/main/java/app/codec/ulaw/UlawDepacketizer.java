/*
 * Depacketizer for PCMU audio that inherits all its handling, supplying only the µ-law format and
 * its kind label.
 */
package app.codec.ulaw;

import app.media.AudioDepacketizer;
import app.media.ClockChannelConfig;

public class UlawDepacketizer extends AudioDepacketizer {

  public UlawDepacketizer(ClockChannelConfig channelConfig) {
    super(new UlawCodec(channelConfig));
  }

  @Override
  public String getKind() {
    return "PCMU (G.711u) depacketizer";
  }

}
