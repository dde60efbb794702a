package app.media;

/** 
 * Represents an audio filter.
 */
public abstract class AudioFilter extends AbstractGainStage {
	private LongCounter frameCount = new LongCounter();

	private static MediaFormat copyFormat(MediaFormat format, boolean isOutput, boolean isLittleEndian) {
		// Cloned so the caller's format object is not modified.
		MediaFormat newFormat = format.clone();
		newFormat.setPacketized(isOutput);
		newFormat.setLittleEndian(isLittleEndian);
		return newFormat;
	}

	@Override
	public boolean processFrame(AudioBuffer buffer) {
		// Counts every buffer before passing it on.
		this.frameCount.increment();
		return super.processFrame(buffer);
	}

	/** 
	 * Creates an audio filter.
	 * @param inputFormat The input audio format.
	 */
	public AudioFilter(MediaFormat inputFormat) {
		// The input keeps the caller's byte order. The output is always big-endian.
		super(AudioFilter.copyFormat(inputFormat, false, inputFormat.isLittleEndian()), AudioFilter.copyFormat(inputFormat, true, false));
	}
}
