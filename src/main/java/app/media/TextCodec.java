/*
 * Converts through a new Utf8Codec on each call. encode and encodeRange turn bytes into a String;
 * decode turns a String into bytes, and getDecodedLength counts those bytes.
 */
package app.media;

public class TextCodec {

    public static String encode(byte[] data) {
        return encodeRange(data, 0, ArrayLengths.byteLength(data));
    }

    public static String encodeRange(byte[] data, int index, int count) {
        return Utf8Codec.create().decode(data, index, count);
    }

    public static byte[] decode(String text) {
        return Utf8Codec.create().encode(text);
    }

    public static int getDecodedLength(final String text) {
        return Utf8Codec.create().byteLength(text);
    }
}
