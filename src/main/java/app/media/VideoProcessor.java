package app.media;

/**
 * A video sink: takes video frames in its input format.
 */
public abstract class VideoProcessor extends MediaSink<ConnectionContext, ItemList, FrameContext, VideoProcessor, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat> implements FrameContext, VideoElement {

	public VideoProcessor() {
		super();
	}

	public VideoProcessor(InputFormat format) {
		super(format);
	}

	@Override
	protected ItemList createOutputCollection(FrameContext input) {
		return new ItemList(input);
	}
}
