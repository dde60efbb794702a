/*
 * Compresses 16-bit PCM into µ-law. Each channel is read two bytes at a time, each signed sample
 * is reduced to one byte by UlawConverter, and the result is appended to the frame's buffer and
 * sent on.
 */
package app.codec.ulaw;

import app.codec.pcm.PcmCodec;
import app.media.AbstractSink;
import app.media.AudioBuffer;
import app.media.AudioChannel;
import app.media.ClockChannelConfig;
import app.media.DataBuffer;

public class UlawEncoder extends AbstractSink {

  public UlawEncoder(ClockChannelConfig channelConfig) {
    super(new PcmCodec(channelConfig), new UlawCodec(channelConfig));
  }

  @Override
  protected void onDestroy() {}

  private AudioChannel encodeSamples(AudioChannel audioChannel) {
    DataBuffer in = audioChannel.getDataBuffer(); 
    // The output is half the input length, rounded down, so an odd trailing byte is dropped: 321
    // bytes give 160.
    DataBuffer out = DataBuffer.allocate(
      in.getLength()/2,
      super.getOutputFormat().isLittleEndian());
      // n grows by 2 for each output byte m, so it is the first byte of sample m.
      for (int n=0,m=0; m<out.getLength(); n+=2,m++) {
        byte sample = UlawConverter.encode(in.readSignedShort(n));
        out.writeByteAt(sample, m);
      }

    return new AudioChannel(out, super.getOutputFormat());
  }

  @Override
  protected void onFrame(AudioBuffer audioBuf, AudioChannel audioChannel) {
    AudioChannel out = this.encodeSamples(audioChannel);
    if (null!=out) {
      audioBuf.appendBuffer(out); 
      super.sendFrame(audioBuf);
    }
  }

  @Override
  public String getKind() {
    return "PCMU (G.711u) Encoder";
  }

}
