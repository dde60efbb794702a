package app.media;

/**
 * The RTP transport of an audio stream. It sends the stream's outputs in the formats it offers and
 * delivers received frames to its inputs in the formats it accepts.
 */
class AudioMediaTransport extends RtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> {
	private AudioSourceAdapter inputs;
	private DtlsRecordList outputs;

	public AudioMediaTransport(Object lock, AudioSourceAdapter inputs, DtlsRecordList outputs, AudioEntryBuilder inputFormats, AudioEntryBuilder outputFormats) {
		super(lock, MediaType.Audio, new Resolution(), new RetryConfig(), new QueueSettings(), false);
		this.inputs = inputs;
		this.outputs = outputs;
		super.setFormats(inputFormats);
		super.setLocalFormats(outputFormats);
	}

	public AudioSourceAdapter getInputs() {
		return inputs;
	}

	public DtlsRecordList getOutputs() {
		return outputs;
	}

	@Override
	public AudioBuffer[] getFrames(int number) {
		return new AudioBuffer[number];
	}
}
