/*
 * Declares a codec contract over a family of mutually referencing generic frame, buffer and format
 * types. It adds to FrameProcessor and Describable a setter for input packets, setters for input
 * and output frame callbacks, and an input-processing step driven by a FormatConfigurator.
 */
package app.media;

import app.sdp.FormatConfigurator;

public interface Codec<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>> extends FrameProcessor<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, Describable {
  void setInputBuffers(BufferedPacket[] value);

  void setOutputCallback(Callback<TFrame> value);

  void setInputCallback(Callback<TFrame> value);

  /**
   * The two flags select how the configurator is consulted, and an ErrorInfo reports the outcome.
   */
  ErrorInfo processInput(FormatConfigurator config, boolean upstreamChanged, boolean streamView);
}
