/*
 * A buffer frame specialized to video frames that creates its own collection type and returns new
 * or cloned instances of itself; both constructors pass -1.0 to the base class.
 */
package app.media;

/**
 * Video buffer frame
 * 
 */
public class VideoFrame2 extends BufferFrame<VideoFrame, VideoFrameCollection, InputFormat, VideoFrame2> {
	public VideoFrame2() {
		super(-1.0);
	}
	
	@Override
	public VideoFrame2 clone() {
		return (VideoFrame2) super.clone();
	}
	
	@Override
	public VideoFrame2 createEmpty() {
		return new VideoFrame2();
	}
	
	@Override
	protected VideoFrameCollection createBufferCollection() {
		return new VideoFrameCollection();
	}
	
	public VideoFrame2(VideoFrame data) {
		super(-1.0, data);
	}
	
	@Override
	public String toString() {
		return "Video Frame";
	}
}
