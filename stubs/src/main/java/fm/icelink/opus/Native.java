// Stand-in for the libopus JNI wrapper (fm.icelink.opus.Native, native library not available here).
package fm.icelink.opus;

import app.media.AudioChannel;
import app.media.DataBuffer;
import app.media.MediaFormat;

/**
 * Stand-in: does NOT produce an Opus bitstream. encode copies the PCM samples unchanged into a
 * buffer labelled with the Opus format and decode copies them back, so audio only passes between
 * two ends that both run this stand-in. No in-band FEC is ever produced; packet loss concealment
 * (a null frame) yields one frame of silence.
 */
class Native {

	private final boolean encoder;
	private final int sampleRate;
	private final int channels;
	private final double frameDurationMs;
	private boolean inbandFec;
	private int bitrate;
	private int packetLossPercent;
	private double expectedPacketLoss;

	Native(boolean encoder, int sampleRate, int channels, double frameDurationMs) {
		this.encoder = encoder;
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.frameDurationMs = frameDurationMs;
	}

	AudioChannel encode(AudioChannel frame, MediaFormat format) {
		if (!encoder) {
			throw new IllegalStateException("Opus stand-in was created as a decoder.");
		}
		return new AudioChannel(copyOf(frame.getDataBuffer()), format);
	}

	/**
	 * Null when FEC recovery is asked for: the stand-in never carries FEC data.
	 */
	AudioChannel decode(AudioChannel frame, MediaFormat format, boolean fec) {
		if (encoder) {
			throw new IllegalStateException("Opus stand-in was created as an encoder.");
		}
		if (fec) {
			return null;
		}
		if (frame == null) {
			int length = (int) (sampleRate * channels * 2 * frameDurationMs / 1000);
			return new AudioChannel(DataBuffer.allocate(length), format);
		}
		return new AudioChannel(copyOf(frame.getDataBuffer()), format);
	}

	private static DataBuffer copyOf(DataBuffer source) {
		DataBuffer copy = DataBuffer.allocate(source.getLength(), source.isReadOnly());
		copy.copyFrom(source, 0);
		return copy;
	}

	void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	void setInbandFec(boolean inbandFec) {
		this.inbandFec = inbandFec;
	}

	void setPacketLossPercent(int packetLossPercent) {
		this.packetLossPercent = packetLossPercent;
	}

	void setExpectedPacketLoss(double expectedPacketLoss) {
		this.expectedPacketLoss = expectedPacketLoss;
	}

	boolean hasFec() {
		return false;
	}

	void close() {
	}
}
