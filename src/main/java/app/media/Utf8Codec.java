/*
 * Converts between strings and UTF-8 bytes. A null input yields null, and if the UTF-8 charset
 * name is rejected, it falls back to the platform default charset.
 */
package app.media;

import java.io.UnsupportedEncodingException;

public class Utf8Codec
{
  public static Utf8Codec create() {
    return new Utf8Codec();
  }
  public int byteLength(String value) {
    byte[] result = encode(value);
    return result.length;
  }
  public byte[] encode(String str) {
    if (str == null)
      return null;
    byte[] result;
    try {
      result = str.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException ex) {
      result = str.getBytes();
    }
    return result;
  }
  /**
   * The offset and length must lie inside the buffer, otherwise the String constructor throws
   * IndexOutOfBoundsException.
   */
  public String decode(byte[] buffer, int offset, int length) {
    if (buffer == null)
      return null;
    try {
      return new String(buffer, offset, length, "UTF-8");
    }
    catch (UnsupportedEncodingException ignored) {
      return new String(buffer, offset, length);
    }
  }
}
