// Stand-in for the IceLink Android AudioTrack sink (device part, not served by any registry): counts the frames it is given and drops the audio.
package f.d3.oh;

import app.codec.pcm.PcmCodec;
import app.media.AudioBuffer;
import app.media.AudioChannel;
import app.media.ClockChannelConfig;
import app.media.ScaledSource;

/**
 * Speaker sink. Nothing is played; the frames and bytes received are counted so a test can see
 * that remote audio arrived.
 */
public class b_2 extends ScaledSource {

    private long frameCount;
    private long byteCount;

    public b_2(ClockChannelConfig config) {
        super(new PcmCodec(config));
    }

    @Override
    public String getKind() {
        return "Android AudioTrack Sink";
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void handleBuffer(AudioBuffer frame, AudioChannel buffer) {
        frameCount++;
        if (buffer != null && buffer.getDataBuffer() != null) {
            byteCount += buffer.getDataBuffer().getLength();
        }
    }

    public long getFrameCount() {
        return frameCount;
    }

    public long getByteCount() {
        return byteCount;
    }
}
