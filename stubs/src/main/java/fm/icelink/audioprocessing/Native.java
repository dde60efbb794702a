// Stand-in for the WebRTC audio-processing (AEC) JNI wrapper (fm.icelink.audioprocessing.Native, native library not available here).
package fm.icelink.audioprocessing;

import app.media.AudioBuffer;
import app.media.AudioChannel;
import app.media.DataBuffer;
import app.media.MediaFormat;

/**
 * Stand-in: cancels no echo. process returns a copy of the microphone samples unchanged, and the
 * speaker frames fed in are not used.
 */
class Native {

	private final int sampleRate;
	private final int channels;

	Native(int sampleRate, int channels) {
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	AudioChannel process(AudioBuffer frame, AudioChannel channel, MediaFormat format, int tailLength) {
		DataBuffer source = channel.getDataBuffer();
		DataBuffer copy = DataBuffer.allocate(source.getLength(), source.isLittleEndian());
		copy.copyFrom(source, 0);
		return new AudioChannel(copy, format);
	}

	void feedSpeakerFrame(AudioBuffer frame) {
	}

	void dispose() {
	}
}
