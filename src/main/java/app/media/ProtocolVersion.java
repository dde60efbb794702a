/*
 * Exposes a fixed protocol version byte of 1 through a static getter.
 */
package app.media;

public class ProtocolVersion {
    private static final byte VERSION = 1;

    public static byte getVersion() {
        return VERSION;
    }
}
