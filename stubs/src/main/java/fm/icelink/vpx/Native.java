// Stand-in for the libvpx JNI wrapper (fm.icelink.vpx.Native, native library not available here).
package fm.icelink.vpx;

import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.VideoFrame;

/**
 * Stand-in: does NOT produce a VP8 bitstream. The "encoder" writes the 10-byte VP8 key frame
 * header (frame tag, start code 9D 01 2A, width, height) followed by the raw I420 planes, so
 * every frame reads as a key frame; the "decoder" reads the size back from that header and
 * returns the raw I420 image. Video only passes between two ends that both run this stand-in.
 */
class Native {

	private static final int HEADER_LENGTH = 10;

	private final boolean encoder;
	private int bitrate;
	private boolean lowLatencyMode;
	private boolean keyframeNeeded = true;

	Native(boolean encoder) {
		this.encoder = encoder;
	}

	VideoFrame encode(VideoFrame frame, InputFormat format) {
		if (!encoder) {
			throw new IllegalStateException("VPX stand-in was created as a decoder.");
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int payloadLength = frame.getLength();
		DataBuffer encoded = DataBuffer.allocate(HEADER_LENGTH + payloadLength);
		int firstPartitionSize = payloadLength & 0x7FFFF;
		// frame tag: key frame (bit 0 clear), version 0, show frame (bit 4), first partition size
		int tag = (firstPartitionSize << 5) | 0x10;
		encoded.writeByteAt(tag & 0xFF, 0);
		encoded.writeByteAt((tag >> 8) & 0xFF, 1);
		encoded.writeByteAt((tag >> 16) & 0xFF, 2);
		encoded.writeByteAt(0x9D, 3);
		encoded.writeByteAt(0x01, 4);
		encoded.writeByteAt(0x2A, 5);
		encoded.writeByteAt(width & 0xFF, 6);
		encoded.writeByteAt((width >> 8) & 0x3F, 7);
		encoded.writeByteAt(height & 0xFF, 8);
		encoded.writeByteAt((height >> 8) & 0x3F, 9);
		int off = HEADER_LENGTH;
		for (DataBuffer plane : frame.getDataBuffers()) {
			encoded.copyFrom(plane, off);
			off += plane.getLength();
		}
		return new VideoFrame(width, height, encoded, format);
	}

	/**
	 * Null for data that does not start with a key frame header from the stand-in encoder.
	 */
	VideoFrame decode(VideoFrame frame, InputFormat format) {
		if (encoder) {
			throw new IllegalStateException("VPX stand-in was created as an encoder.");
		}
		DataBuffer encoded = frame.getDataBuffer();
		if (encoded == null || encoded.getLength() < HEADER_LENGTH
				|| (encoded.getUnsignedByte(0) & 1) != 0
				|| encoded.getUnsignedByte(3) != 0x9D
				|| encoded.getUnsignedByte(4) != 0x01
				|| encoded.getUnsignedByte(5) != 0x2A) {
			keyframeNeeded = true;
			return null;
		}
		int width = encoded.getUnsignedByte(6) | ((encoded.getUnsignedByte(7) & 0x3F) << 8);
		int height = encoded.getUnsignedByte(8) | ((encoded.getUnsignedByte(9) & 0x3F) << 8);
		int imageLength = width * height + 2 * (((width + 1) / 2) * ((height + 1) / 2));
		if (encoded.getLength() - HEADER_LENGTH < imageLength) {
			keyframeNeeded = true;
			return null;
		}
		DataBuffer image = DataBuffer.allocate(imageLength);
		image.copyFrom(encoded.slice(HEADER_LENGTH, imageLength), 0);
		keyframeNeeded = false;
		return new VideoFrame(width, height, image, format);
	}

	boolean needsKeyframe() {
		return !encoder && keyframeNeeded;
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

	void destroy() {
	}
}
