package app.media;

/** 
 * Represents an audio source.
 */
public abstract class AudioSource extends FilterBase<ConnectionContext, FrameContext, TrackList, AudioSource, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat> implements ConnectionContext, Codec<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, FrameProcessor<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat>, VideoElement, Describable {
	/**
	 * -1 means unset. The first call to getElapsedSamples records the start and returns 0.
	 */
	private long startTime = -1;
	protected long getElapsedSamples() {
		long currentTime = DateUtil.toTicks(DateUtil.now());

		if (startTime == -1) {
			startTime = currentTime;
		}

		// Elapsed ticks scaled to samples. For example, one second at 48000 Hz gives 48000.
		// Multiplying first avoids losing sub-second time.
		return (currentTime - startTime) * super.getOutputFormat().getClockRate() / TimeUnits.getTicksPerSecond();
	}

	private long packetCount;
	/** 
	 * Gets the number of packets written.
	 */
	public long getPacketCount() {
		return packetCount;
	}

	private void setPacketCount(long value) {
		packetCount = value;
	}

	/** 
	 * Creates the tracks which correspond to the configuration of this source.
	 */
	@Override
	protected TrackList createInputCollection(ConnectionContext tracks) {
		return new TrackList(tracks);
	}

	public AudioSource(InputFormat format) {
		super(format);
	}

	/** 
	 * Writes a packet to the output stream.
	 * @param packet The packet.
	 */
	protected void writePacket(VideoFrame2 packet) {
		// A negative duration means unset. It is replaced with samples elapsed since the first
		// packet.
		if (packet.getRtpTimestamp() < 0) {
			packet.setRtpTimestamp(this.getElapsedSamples());
		}
		// Counted before sending, so the count includes a packet even if sending fails.
		this.setPacketCount(this.getPacketCount() + 1);
		super.sendFrame(packet);
	}
}
