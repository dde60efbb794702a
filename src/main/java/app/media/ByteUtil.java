package app.media;

/**
 * Byte array helpers under the name some classes use; see {@link ByteUtils}.
 */
public class ByteUtil extends ByteUtils {
}
