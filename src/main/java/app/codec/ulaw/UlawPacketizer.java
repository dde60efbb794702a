/*
 * Packetizer for PCMU audio that inherits pass-through behaviour, adding only the µ-law format and
 * its kind label.
 */
package app.codec.ulaw;

import app.media.ClockChannelConfig;
import app.media.PassthroughEncoder;

public class UlawPacketizer extends PassthroughEncoder {

  public UlawPacketizer(ClockChannelConfig channelConfig) {
    super(new UlawCodec(channelConfig));
  }

  @Override
  public String getKind() {
    return "PCMU (G.711u) Packetizer";
  }

}
