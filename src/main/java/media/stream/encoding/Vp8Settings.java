package media.stream.encoding;

import app.media.InputFormat;

/**
 * The VP8 format (90 kHz clock).
 */
public class Vp8Settings extends InputFormat {
    public Vp8Settings() {
        super(InputFormat.vp8Name());
    }
}
