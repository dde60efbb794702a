package media.stream.encoding;

import fm.icelink.vpx.c_2;

/**
 * Configured with default Vp8Settings; all other behaviour is inherited.
 */
public class Vp8Encoder extends c_2 {
    public Vp8Encoder() {
        super(new Vp8Settings());
    }

    @Override
    public String getName() { return "VP8 Encoder"; }
}
