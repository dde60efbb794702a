// Stand-in for the libopus JNI wrapper (fm.icelink.opus.Native, native library not available here): hands the work on to Concentus, a pure-Java Opus codec.
package fm.icelink.opus;

import app.media.AudioChannel;
import app.media.DataBuffer;
import app.media.MediaFormat;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

/**
 * Encodes 16-bit PCM frames into Opus packets and decodes them back, through Concentus. The
 * sample order of the PCM buffers follows their byte-order flag (DataBuffer.isLittleEndian). A null
 * frame to decode runs packet loss concealment; fec decodes the forward error correction data a
 * packet carries for the one before it.
 */
class Native {

	private static final int MAX_PACKET = 1275;

	private final int channels;
	private final int frameSize;
	private io.github.jaredmdobson.concentus.OpusEncoder encoder;
	private io.github.jaredmdobson.concentus.OpusDecoder decoder;
	private double expectedPacketLoss;

	Native(boolean encoder, int sampleRate, int channels, double frameDurationMs) {
		this.channels = channels;
		this.frameSize = (int) (sampleRate * frameDurationMs / 1000);
		try {
			if (encoder) {
				this.encoder = new io.github.jaredmdobson.concentus.OpusEncoder(sampleRate, channels, OpusApplication.OPUS_APPLICATION_VOIP);
			} else {
				this.decoder = new io.github.jaredmdobson.concentus.OpusDecoder(sampleRate, channels);
			}
		} catch (OpusException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	AudioChannel encode(AudioChannel frame, MediaFormat format) {
		DataBuffer pcm = frame.getDataBuffer();
		short[] samples = new short[pcm.getLength() / 2];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) pcm.readSignedShort(2 * i);
		}
		byte[] packet = new byte[MAX_PACKET];
		try {
			int length = encoder.encode(samples, 0, samples.length / channels, packet, 0, packet.length);
			return new AudioChannel(DataBuffer.wrap(packet, 0, length), format);
		} catch (OpusException e) {
			return null;
		}
	}

	/**
	 * Null when the packet cannot be decoded.
	 */
	AudioChannel decode(AudioChannel frame, MediaFormat format, boolean fec) {
		DataBuffer packet = frame == null ? null : frame.getDataBuffer();
		short[] samples = new short[5760 * channels];
		try {
			int decoded = packet == null
				? decoder.decode(null, 0, 0, samples, 0, frameSize, false)
				: decoder.decode(packet.getData(), packet.getOffset(), packet.getLength(), samples, 0, fec ? frameSize : 5760, fec);
			DataBuffer pcm = DataBuffer.allocate(decoded * channels * 2, format.isLittleEndian());
			for (int i = 0; i < decoded * channels; i++) {
				pcm.writeUnsignedShortAt(samples[i] & 0xFFFF, 2 * i);
			}
			return new AudioChannel(pcm, format);
		} catch (OpusException e) {
			return null;
		}
	}

	void setBitrate(int bitrate) {
		encoder.setBitrate(bitrate * 1000);
	}

	void setInbandFec(boolean inbandFec) {
		encoder.setUseInbandFEC(inbandFec);
	}

	void setPacketLossPercent(int packetLossPercent) {
		encoder.setPacketLossPercent(Math.max(0, Math.min(100, packetLossPercent)));
	}

	void setExpectedPacketLoss(double expectedPacketLoss) {
		this.expectedPacketLoss = expectedPacketLoss;
	}

	boolean hasFec() {
		return encoder.getUseInbandFEC();
	}

	void close() {
	}
}
