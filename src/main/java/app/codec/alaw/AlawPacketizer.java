/*
 * Packetizer for PCMA audio that inherits pass-through behaviour, adding only the A-law format and
 * its kind label.
 */
package app.codec.alaw;

import app.media.ClockChannelConfig;
import app.media.PassthroughEncoder;

public class AlawPacketizer extends PassthroughEncoder {

  public AlawPacketizer(ClockChannelConfig channelConfig) {
    super(new AlawCodec(channelConfig));
  }

  @Override
  public String getKind() {
    return "PCMA (G.711a) Packetizer";
  }

}
