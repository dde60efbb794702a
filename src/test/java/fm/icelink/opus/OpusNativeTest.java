package fm.icelink.opus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.codec.pcm.PcmCodec;
import app.media.AudioChannel;
import app.media.ClockChannelConfig;
import app.media.DataBuffer;
import app.media.MediaFormat;

/**
 * 20 ms frames of a 48 kHz stereo tone go through the Opus native as OpusEncoder and OpusDecoder
 * create it: the packets are real Opus (far smaller than the PCM) and decode back to the tone.
 */
public class OpusNativeTest {

	private static final ClockChannelConfig CONFIG = new ClockChannelConfig(48000, 2);

	private static AudioChannel tone(int frame, MediaFormat pcm) {
		DataBuffer data = DataBuffer.allocate(960 * 2 * 2, pcm.isLittleEndian());
		for (int i = 0; i < 960; i++) {
			int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * (frame * 960 + i) / 48000.0));
			data.writeUnsignedShortAt(sample & 0xFFFF, 4 * i);
			data.writeUnsignedShortAt(sample & 0xFFFF, 4 * i + 2);
		}
		return new AudioChannel(data, pcm);
	}

	@Test
	public void toneRoundTrip() {
		MediaFormat pcm = new PcmCodec(CONFIG);
		MediaFormat opus = new OpusFormat(CONFIG);
		Native encoder = new Native(true, 48000, 2, 20);
		Native decoder = new Native(false, 48000, 2, 20);
		encoder.setBitrate(32);

		AudioChannel decoded = null;
		for (int frame = 0; frame < 10; frame++) {
			AudioChannel packet = encoder.encode(tone(frame, pcm), opus);
			assertTrue(packet.getDataBuffer().getLength() < 3840 / 8);
			decoded = decoder.decode(packet, pcm, false);
			assertEquals(3840, decoded.getDataBuffer().getLength());
		}
		double level = decoded.getLevel();
		assertTrue("level " + level, level > 0.15 && level < 0.35);

		// A lost packet: concealment gives one frame of audio.
		assertEquals(3840, decoder.decode(null, pcm, false).getDataBuffer().getLength());
	}
}
