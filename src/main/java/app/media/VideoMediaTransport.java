package app.media;

/**
 * The RTP transport of a video stream. It sends the stream's outputs in the formats it offers and
 * delivers received frames to its inputs in the formats it accepts.
 */
class VideoMediaTransport extends RtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> {
	private TrackList inputs;
	private ItemList outputs;

	public VideoMediaTransport(Object lock, TrackList inputs, ItemList outputs, FormatList inputFormats, FormatList outputFormats) {
		super(lock, MediaType.Video, new Resolution(), new RetryConfig(), new QueueSettings(), false);
		this.inputs = inputs;
		this.outputs = outputs;
		super.setFormats(inputFormats);
		super.setLocalFormats(outputFormats);
	}

	public TrackList getInputs() {
		return inputs;
	}

	public ItemList getOutputs() {
		return outputs;
	}

	@Override
	public VideoFrame2[] getFrames(int number) {
		return new VideoFrame2[number];
	}
}
