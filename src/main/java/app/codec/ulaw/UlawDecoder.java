/*
 * Expands µ-law audio into 16-bit PCM, byte by byte, through UlawConverter, then appends the
 * decoded channel to the frame's buffer and sends the frame on. The input and output formats both
 * come from the same channel config, and the PCM side is little-endian.
 */
package app.codec.ulaw;

import app.codec.pcm.PcmCodec;
import app.media.AudioBuffer;
import app.media.AudioChannel;
import app.media.ClockChannelConfig;
import app.media.DataBuffer;
import app.media.Filter;

public class UlawDecoder extends Filter {

  public UlawDecoder(ClockChannelConfig channelConfig) {
    super(new UlawCodec(channelConfig), new PcmCodec(channelConfig));
  }

  @Override
  protected void onDestroy() {}

  private AudioChannel decodeSamples(AudioChannel audioChannel) {
    int n;
    DataBuffer in = audioChannel.getDataBuffer(); 
    // Each µ-law byte becomes one two-byte sample, so 160 input bytes give 320 output bytes.
    DataBuffer out = DataBuffer.allocate(
      2*in.getLength(),
      super.getOutputFormat().isLittleEndian());
    for (n=0; n<in.getLength(); n++) {
      short value = UlawConverter.decode(in.getUnsignedByte(n));
      // Sample n is written at byte offset 2n.
      out.writeUnsignedShortAt(value, 2*n);
    }

    return new AudioChannel(out, super.getOutputFormat());
  }

  @Override
  protected void onFrame(AudioBuffer audioBuf, AudioChannel audioChannel) {
    AudioChannel out = this.decodeSamples(audioChannel);
    if (null!=out) {
      audioBuf.appendBuffer(out); 
      super.sendFrame(audioBuf);
    }
  }

  @Override
  public String getKind() {
    return "PCMU (G.711u) Decoder";
  }

}
