/*
 * Binds the generic video depacketizer to VP8: each incoming RTP packet becomes a
 * Vp8DepacketizedFrame fragment, and key frames are detected by the shared VP8 checker.
 */
package media.stream.encoding;

import app.media.DataBuffer;
import app.media.VideoDepacketizer;

public class Vp8Depacketizer extends VideoDepacketizer<Vp8DepacketizedFrame> {
    public Vp8Depacketizer() {
        super(new Vp8Settings());
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected boolean checkKeyframe(DataBuffer buffer) {
        return Vp8KeyFrameChecker.isKeyFrame(buffer);
    }

    @Override
    protected Vp8DepacketizedFrame createFragment(DataBuffer buffer) {
        // The fragment constructor throws when the VP8 payload descriptor cannot be parsed.
        return new Vp8DepacketizedFrame(buffer);
    }

    @Override
    public String getKind() { return "VP8 Depacketizer"; }
}
