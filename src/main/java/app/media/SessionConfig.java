package app.media;

/**
 * Acoustic echo cancellation context shared by local and remote media: the echo canceller for
 * the microphone, and the output mixer with the sink that plays the mixed remote audio. The sink
 * is the canceller's speaker source, so what is played is what gets removed.
 */
public abstract class SessionConfig {

	private EchoCanceller output;
	private ClockChannelConfig settings;
	private AudioMixer clock;

	public SessionConfig() {
		output = createProcessor();
		settings = output.getFormat();
		clock = new AudioMixer(settings);
		ScaledSource outputMixerSink = createOutputMixerSink(settings);
		outputMixerSink.addOutput(clock);
		output.setSpeakerSource(outputMixerSink);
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
	public EchoCanceller getOutput() {
		return output;
	}

	/**
	 * Clock rate and channel count of the echo canceller.
	 */
	public ClockChannelConfig getSettings() {
		return settings;
	}

	/**
	 * The mixer of the remote audio played through the output mixer sink.
	 */
	public AudioMixer getClock() {
		return clock;
	}
}
