package app.media;

/**
 * A media context.
 */
public interface ConnectionContext
	extends
		Codec< ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat >,
		FrameProcessor< ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat >,
		Lifecycle,
		Describable
{
}
