/*
 * Sets up the VPX encoder base with VP8 settings.
 */
package media.stream.encoding;

import fm.icelink.vpx.VpxEncoder;

public class Vp8Encoder extends VpxEncoder {
    public Vp8Encoder() {
        super(new Vp8Settings());
    }

    @Override
    public String getKind() { return "VP8 Encoder"; }
}
