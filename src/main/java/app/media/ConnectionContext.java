package app.media;

/**
 * A media context.
 */
public interface ConnectionContext
	extends
		Codec< ConnectionContext, FrameContext, VideoFrame2, VideoFrame, FrameList, InputFormat >,
		FrameProcessor< ConnectionContext, FrameContext, VideoFrame2, VideoFrame, FrameList, InputFormat >,
		Lifecycle,
		Describable
{
}
