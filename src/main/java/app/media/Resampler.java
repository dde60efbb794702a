package app.media;

/**
 * Converts 16-bit PCM from one clock rate to another by linear interpolation. The samples are
 * taken as one stream, so interleaved channels are not kept apart (mono audio).
 */
public class Resampler {

	private int inputClockRate;
	private int outputClockRate;

	public Resampler(int inputClockRate, int outputClockRate) {
		this.inputClockRate = inputClockRate;
		this.outputClockRate = outputClockRate;
	}

	public int getInputClockRate() {
		return inputClockRate;
	}

	public int getOutputClockRate() {
		return outputClockRate;
	}

	/**
	 * Bytes the resampled input takes: 320 bytes at 16000 Hz give 960 bytes at 48000 Hz.
	 */
	public int getOutputLength(DataBuffer input) {
		long inputSamples = input.getLength() / 2;
		return (int) (inputSamples * outputClockRate / inputClockRate) * 2;
	}

	/**
	 * Fills output with the resampled input. False when the input is not whole 16-bit samples or
	 * the output cannot hold the result.
	 */
	public boolean resample(DataBuffer input, DataBuffer output) {
		if (input.getLength() % 2 != 0) {
			return false;
		}
		int inputSamples = input.getLength() / 2;
		int outputLength = getOutputLength(input);
		if (output.getLength() < outputLength) {
			return false;
		}
		int outputSamples = outputLength / 2;
		double step = (double) inputClockRate / outputClockRate;
		for (int i = 0; i < outputSamples; i++) {
			double position = i * step;
			int index = (int) position;
			double fraction = position - index;
			int first = input.readSignedShort(index * 2);
			int second = (index + 1 < inputSamples) ? input.readSignedShort((index + 1) * 2) : first;
			int sample = (int) Math.round(first + (second - first) * fraction);
			output.writeUnsignedShortAt(sample & 0xFFFF, i * 2);
		}
		return true;
	}
}
