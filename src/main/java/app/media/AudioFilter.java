package app.media;

/** 
 * Represents an audio filter.
 */
public abstract class AudioFilter extends AbstractGainStage {
	private LongCounter buffer = new LongCounter();

	private static MediaFormat copyFormat(MediaFormat format, boolean isOutput, boolean isStereo) {
		// Cloned so the caller's format object is not modified.
		MediaFormat newFormat = format.clone();
		newFormat.setPacketized(isOutput);
		newFormat.setStereo(isStereo);
		return newFormat;
	}

	@Override
	public boolean processFrame(AudioBuffer buffer) {
		// Counts every buffer before passing it on.
		this.buffer.increment();
		return super.processFrame(buffer);
	}

	/** 
	 * Creates an audio filter.
	 * @param inputFormat The input audio format.
	 */
	public AudioFilter(MediaFormat inputFormat) {
		// The input keeps the caller's stereo setting. The output is always mono.
		super(AudioFilter.copyFormat(inputFormat, false, inputFormat.isStereo()), AudioFilter.copyFormat(inputFormat, true, false));
	}
}
