package app.media;

/**
 * An audio frame: the audio buffers (one per format) of one stretch of audio, with its RTP
 * sequence number, timestamp and synchronization source. The duration is in
 * milliseconds (-1 when unknown).
 */
public class AudioBuffer extends BufferFrame<AudioChannel, PacketBufferCollection, MediaFormat, AudioBuffer> {

	/**
	 * -1 means not set.
	 */
	private long sequenceNumber = -1;
	private long timestamp = -1;
	private long ssrc = -1;

	private AudioBuffer() {
		super(-1.0);
	}

	public AudioBuffer(double duration, AudioChannel buffer) {
		super(duration, buffer);
	}

	@Override
	public AudioBuffer createEmpty() {
		return new AudioBuffer();
	}

	@Override
	protected PacketBufferCollection createBufferCollection() {
		return new PacketBufferCollection();
	}

	@Override
	public AudioBuffer clone() {
		AudioBuffer clone = super.clone();
		clone.setSequenceNumber(getSequenceNumber());
		clone.setTimestamp(getTimestamp());
		clone.setSsrc(getSsrc());
		return clone;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long value) {
		sequenceNumber = value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long value) {
		timestamp = value;
	}

	public long getSsrc() {
		return ssrc;
	}

	public void setSsrc(long value) {
		ssrc = value;
	}

	@Override
	public String toString() {
		return "Audio Frame";
	}
}
