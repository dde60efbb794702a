/*
 * Converts between strings and UTF-8 bytes and passes null through as null. If the UTF-8 charset
 * name is rejected, it falls back to the platform default charset.
 */
package app.util;

import java.io.UnsupportedEncodingException;

public class Utf8Codec {
    public static Utf8Codec create() {
        return new Utf8Codec();
    }

    public byte[] encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return value.getBytes();
        }
    }

    public String decode(byte[] bytes, int pos, int len) {
        if (bytes == null) {
            return null;
        }
        try {
            // Decodes len bytes starting at pos. Out-of-range bounds throw
            // IndexOutOfBoundsException, which is not caught here.
            return new String(bytes, pos, len, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return new String(bytes, pos, len);
        }
    }

    public Utf8Codec() {
    }
}
