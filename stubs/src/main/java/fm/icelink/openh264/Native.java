// Stand-in for the OpenH264 JNI wrapper (fm.icelink.openh264.Native, native library not available here).
package fm.icelink.openh264;

import app.media.InputFormat;
import app.media.VideoFrame;

/**
 * Stand-in: H.264 is not available without the native OpenH264 library, so creating a codec
 * fails. The app never enables H.264.
 */
class Native {

	Native(boolean encoder) {
		throw new UnsupportedOperationException("OpenH264 native library is not available.");
	}

	VideoFrame encode(VideoFrame frame, InputFormat format) {
		throw new UnsupportedOperationException("OpenH264 native library is not available.");
	}

	VideoFrame decode(VideoFrame frame, InputFormat format) {
		throw new UnsupportedOperationException("OpenH264 native library is not available.");
	}

	boolean needsKeyframe() {
		throw new UnsupportedOperationException("OpenH264 native library is not available.");
	}

	int getBitrate() {
		throw new UnsupportedOperationException("OpenH264 native library is not available.");
	}

	void setBitrate(int bitrate) {
		throw new UnsupportedOperationException("OpenH264 native library is not available.");
	}

	void setLowLatencyMode(boolean lowLatencyMode) {
		throw new UnsupportedOperationException("OpenH264 native library is not available.");
	}

	void close() {
	}
}
