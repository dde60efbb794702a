/*
 * Encodes and parses a chunk that carries an opaque cookie. The layout is one type byte, a zero
 * byte, a big-endian 16-bit length covering the four header bytes plus the cookie, the cookie
 * bytes, and then padding.
 */
package app.media;

/**
* COOKIE_ECHO chunk implementation.
*/
class CookieEchoChunk extends SctpChunk {
  public CookieEchoChunk(byte[] cookie)
  {
    super.setControlChunk(true);
    setTypeCode(ChunkTypes.cookieEcho());
    setCookie(cookie);
    setComplete(false);
  }

  public static byte[] encodeChunk(final CookieEchoChunk chunk)
  {
    ByteWriter writer = new ByteWriter();
    writer.writeByte((byte)chunk.getTypeCode());
    writer.writeByte((byte)0);
    writer.writeBytes(chunk.getCookie());
    // The length is inserted after the cookie is written. At that point the writer holds 2 header
    // bytes plus the cookie, and the 2 inserted length bytes are added, so a 10-byte cookie gives
    // 14.
    writer.insert(2, ByteCodec.encodeUnsignedShort(writer.length() + 2, false));
    Chunk.writePadding(writer);
    return writer.toArray();
  }

  public static CookieEchoChunk parse(byte[] data, IntHolder bytesConsumed)
  {
    try {
      SctpLog.debug("SCTP manager received COOKIE_ECHO chunk from the other party");

      int length = ByteCodec.readUnsignedShort(data, 2, false);
      if (length < 4 || length > ArrayLengths.byteLength(data)) {
        throw new RuntimeException(new Exception(
          "Cookie Echo chunk length is outside the available data"));
      }

      byte[] cookie = new byte[length - 4];
      ByteUtils.copy(data, 4, cookie, 0, ArrayLengths.byteLength(cookie));
      // The consumed count includes the padding after the chunk, so the caller's next chunk starts
      // past it.
      bytesConsumed.setValue(length + Chunk.paddingLength(length));
      return new CookieEchoChunk(cookie);
    }
    catch (Exception exception) {
      SctpLog.severe("Could not parse SCTP Cookie Echo chunk");
      bytesConsumed.setValue(0);
      return null;
    }
  }

  @Override
  public byte[] encode() {
    return encodeChunk(this);
  }

  public byte[] getCookie() {
    return this.mCookie;
  }
  public void setCookie(byte[] value) {
    this.mCookie = value;
  }

  /**
   *  SCTP Cookie Echo - without the common chunk header.
   */
  private byte[] mCookie;
}
