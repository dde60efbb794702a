package app.media;

/**
 * Processes frames from an input.
 */
public interface FrameProcessor<
	TIOutput extends FrameProcessor<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>
	, TIInput extends PipeConnector<
		TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat
		>
	, TFrame extends BufferFrame
		<TBuffer, TBufferCollection, TFormat, TFrame>
	, TBuffer extends Buffer<TFormat, TBuffer>
	, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>
	, TFormat extends PayloadFormat<TFormat>
> {
	
	/**
	 * Adds the input.
	 */
	void addInput(TIInput input);
	
	/**
	 * Gets the format of the output.
	 */
	TFormat getOutputFormat();
	
	/**
	 * Determines if the input is accepted by the processor.
	 */
	boolean accepts(TIInput input);

	void removeInput(TIInput input);
}
