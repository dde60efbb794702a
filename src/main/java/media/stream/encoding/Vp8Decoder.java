/*
 * Sets up the VPX decoder base with VP8 settings and decides key frames with the VP8 frame-tag and
 * start-code check.
 */
package media.stream.encoding;

import app.media.DataBuffer;
import fm.icelink.vpx.VpxDecoder;

public class Vp8Decoder extends VpxDecoder {
    public Vp8Decoder() {
        super(new Vp8Settings());
    }

    @Override
    protected boolean isKeyframe(DataBuffer encodedFrame) { return Vp8KeyFrameChecker.isKeyFrame(encodedFrame);
    }

    @Override
    public String getKind() { return "VP8 Decoder";
    }
}
