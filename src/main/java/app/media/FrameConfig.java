package app.media;

/**
 * Base of buffers that hold image planes; blank fills them with the format's black.
 */
public abstract class FrameConfig<TFormat extends PayloadFormat<TFormat>, TBuffer extends FrameConfig<TFormat, TBuffer>> extends Buffer<TFormat, TBuffer> {

	protected FrameConfig() {
	}

	public FrameConfig(DataBuffer dataBuffer, TFormat format) {
		super(dataBuffer, format);
	}

	public FrameConfig(DataBuffer[] dataBuffers, TFormat format) {
		super(dataBuffers, format);
	}

	/**
	 * Blanks the buffer; false when the format cannot be blanked.
	 */
	public abstract boolean blank();
}
