package media.stream.encoding;

import app.media.InputFormat;

/**
 * A copy of the default input format with no VP8-specific changes.
 */
public class Vp8Settings extends InputFormat {
    public Vp8Settings() {
        super(InputFormat.createI420());
    }
}
