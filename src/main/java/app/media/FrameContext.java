package app.media;

/**
 * Combines the video input roles and declares no methods of its own.
 */
public interface FrameContext
		extends FrameCodec<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>,
		PipeConnector<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>,
		MediaEndpoint,
		Describable
{
}
