package app.media;

/**
 * A video pipe: takes video frames in its input format and raises video frames in its output
 * format.
 */
public abstract class Codec2 extends MediaPipe<ConnectionContext, ItemList, FrameContext, TrackList, Codec2, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat> implements ConnectionContext, FrameContext, VideoElement {

	public Codec2(InputFormat inputFormat, InputFormat outputFormat) {
		super(inputFormat, outputFormat);
	}

	/**
	 * The input format is taken from the first output added.
	 */
	public Codec2(InputFormat outputFormat) {
		super(null, outputFormat);
	}

	@Override
	protected TrackList createInputCollection(ConnectionContext output) {
		return new TrackList(output);
	}

	@Override
	protected ItemList createOutputCollection(FrameContext input) {
		return new ItemList(input);
	}
}
