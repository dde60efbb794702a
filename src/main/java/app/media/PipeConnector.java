/*
 * Declares the side of a pipe link that takes outputs: a caller can check whether an output is
 * attached, attach one, and read the format this side expects on input.
 */
package app.media;

public interface PipeConnector<TIOutput extends FrameProcessor<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
  TIInput extends PipeConnector<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
          TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>,
          TBuffer extends Buffer<TFormat, TBuffer>,
          TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>,
          TFormat extends PayloadFormat<TFormat>>
{
  boolean containsOutput(TIOutput output);

  void addOutput(TIOutput target);

  TFormat getInputFormat();
}
