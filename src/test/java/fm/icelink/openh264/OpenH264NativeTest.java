package fm.icelink.openh264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.VideoFrame;
import f.d3.h264.H264FormatInfo;
import f.d3.h264.NalUnitChecks;

/**
 * I420 frames go through the H.264 native as OpenH264Encoder and OpenH264Decoder create it: the
 * first access unit is a key frame with its parameter sets and decodes back to the image; a
 * decoder that has not had a key frame asks for one.
 */
public class OpenH264NativeTest {

	private static VideoFrame gradient(int width, int height) {
		byte[] image = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image[y * width + x] = (byte) (16 + 3 * x);
			}
		}
		for (int i = width * height; i < image.length; i++) {
			image[i] = (byte) 128;
		}
		return new VideoFrame(width, height, DataBuffer.wrap(image), InputFormat.createI420());
	}

	@Test
	public void frameRoundTrip() {
		Native encoder = new Native(true);
		Native decoder = new Native(false);
		VideoFrame source = gradient(64, 48);

		VideoFrame key = encoder.encode(source, new H264FormatInfo());
		VideoFrame delta = encoder.encode(source, new H264FormatInfo());
		assertTrue(NalUnitChecks.isIdrOrParameterSet(key.getDataBuffer()));
		assertFalse(NalUnitChecks.isIdrOrParameterSet(delta.getDataBuffer()));

		assertNull(decoder.decode(delta, InputFormat.createI420()));
		assertTrue(decoder.needsKeyframe());

		VideoFrame decoded = decoder.decode(key, InputFormat.createI420());
		assertFalse(decoder.needsKeyframe());
		assertEquals(64, decoded.getWidth());
		assertEquals(48, decoded.getHeight());
		byte[] pixels = decoded.getDataBuffer().toByteArray();
		for (int x = 0; x < 64; x += 7) {
			assertEquals(16 + 3 * x, pixels[20 * 64 + x] & 0xFF, 4);
		}
	}
}
