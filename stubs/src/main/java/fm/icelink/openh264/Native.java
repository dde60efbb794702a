// Stand-in for the OpenH264 JNI wrapper (fm.icelink.openh264.Native, native library not available here): hands the work on to JCodec's pure-Java H.264 encoder and decoder.
package fm.icelink.openh264;

import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.VideoFrame;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes tightly packed I420 frames into H.264 Annex B access units (SPS, PPS and an IDR slice
 * for key frames) and decodes them back to I420, through JCodec. JCodec's encoder has no bitrate
 * control, so the bitrate is only kept.
 */
class Native {

	private H264Encoder encoder;
	private H264Decoder decoder;
	private VideoCodecMeta meta;
	private boolean keyframeNeeded = true;
	private int bitrate;
	private boolean lowLatencyMode;

	Native(boolean encoder) {
		if (encoder) {
			this.encoder = H264Encoder.createH264Encoder();
		} else {
			this.decoder = new H264Decoder();
		}
	}

	VideoFrame encode(VideoFrame frame, InputFormat format) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		for (DataBuffer plane : frame.getDataBuffers()) {
			joined.write(plane.toByteArray(), 0, plane.getLength());
		}
		byte[] image = joined.toByteArray();
		int off = 0;
		for (int p = 0; p < 3; p++) {
			int pw = p == 0 ? width : (width + 1) / 2;
			int ph = p == 0 ? height : (height + 1) / 2;
			byte[] data = picture.getPlaneData(p);
			int stride = picture.getPlaneWidth(p);
			for (int y = 0; y < ph; y++) {
				for (int x = 0; x < pw; x++) {
					data[y * stride + x] = (byte) ((image[off + y * pw + x] & 0xFF) - 128);
				}
			}
			off += pw * ph;
		}
		ByteBuffer out = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
		byte[] encoded = new byte[out.remaining()];
		out.get(encoded);
		return new VideoFrame(width, height, DataBuffer.wrap(encoded), format);
	}

	/**
	 * Null until a key frame with its parameter sets has come, and for data that does not decode.
	 */
	VideoFrame decode(VideoFrame frame, InputFormat format) {
		DataBuffer encoded = frame.getDataBuffer();
		ByteBuffer data = ByteBuffer.wrap(encoded.getData(), encoded.getOffset(), encoded.getLength());
		try {
			VideoCodecMeta found = decoder.getCodecMeta(data.duplicate());
			if (found != null) {
				meta = found;
			}
			if (meta == null) {
				keyframeNeeded = true;
				return null;
			}
			int width = meta.getSize().getWidth();
			int height = meta.getSize().getHeight();
			int size = ((width + 15) & ~15) * ((height + 15) & ~15);
			Picture picture = decoder.decodeFrame(data, new byte[][] { new byte[size], new byte[size / 4], new byte[size / 4] });
			if (picture == null) {
				keyframeNeeded = true;
				return null;
			}
			keyframeNeeded = false;
			int cw = (width + 1) / 2;
			int ch = (height + 1) / 2;
			byte[] image = new byte[width * height + 2 * cw * ch];
			int off = 0;
			for (int p = 0; p < 3; p++) {
				int pw = p == 0 ? width : cw;
				int ph = p == 0 ? height : ch;
				byte[] plane = picture.getPlaneData(p);
				int stride = picture.getPlaneWidth(p);
				for (int y = 0; y < ph; y++) {
					for (int x = 0; x < pw; x++) {
						image[off + y * pw + x] = (byte) (plane[y * stride + x] + 128);
					}
				}
				off += pw * ph;
			}
			return new VideoFrame(width, height, DataBuffer.wrap(image), format);
		} catch (RuntimeException e) {
			keyframeNeeded = true;
			return null;
		}
	}

	boolean needsKeyframe() {
		return decoder != null && keyframeNeeded;
	}

	int getBitrate() {
		return bitrate;
	}

	void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	void setLowLatencyMode(boolean lowLatencyMode) {
		this.lowLatencyMode = lowLatencyMode;
	}

	void close() {
	}
}
