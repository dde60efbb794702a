package app.media;

/**
 * Acoustic echo cancellation context shared by local and remote media: the echo canceller for
 * the microphone, and the output mixer with the sink that plays the mixed remote audio. The sink
 * is the canceller's speaker source, so what is played is what gets removed.
 */
public abstract class SessionConfig {

	private EchoCanceller echoCanceller;
	private ClockChannelConfig format;
	private AudioMixer outputMixer;

	public SessionConfig() {
		echoCanceller = createProcessor();
		format = echoCanceller.getFormat();
		outputMixer = new AudioMixer(format);
		ScaledSource outputMixerSink = createOutputMixerSink(format);
		outputMixerSink.addOutput(outputMixer);
		echoCanceller.setSpeakerSource(outputMixerSink);
	}

	/**
	 * Creates the sink that plays the mixed remote audio.
	 */
	protected abstract ScaledSource createOutputMixerSink(ClockChannelConfig config);

	/**
	 * Creates the echo canceller.
	 */
	protected abstract EchoCanceller createProcessor();

	/**
	 * The echo canceller.
	 */
	public EchoCanceller getEchoCanceller() {
		return echoCanceller;
	}

	/**
	 * Clock rate and channel count of the echo canceller.
	 */
	public ClockChannelConfig getFormat() {
		return format;
	}

	/**
	 * The mixer of the remote audio played through the output mixer sink.
	 */
	public AudioMixer getOutputMixer() {
		return outputMixer;
	}
}
