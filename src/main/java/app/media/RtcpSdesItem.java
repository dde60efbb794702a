/*
 * Builds one RTCP SDES item as a single buffer: a type byte, a length byte, the text bytes, and
 * zero padding up to a 4-byte boundary. The getters read their values back from that buffer rather
 * than from separate fields.
 */
package app.media;

public class RtcpSdesItem {
  public RtcpSdesItem(int sdesType, String text) {
    if (text == null) {
      throw new RuntimeException(new Exception("SDES item text cannot be null."));
    }
    byte[] bytes = TextCodec.decode(text);
    // The limit exists because the length is stored in one byte at offset 1.
    if (ArrayLengths.byteLength(bytes) > 255) {
      throw new RuntimeException(new Exception("Cannot serialize an RTCP SDES chunk item with more than 255 bytes of text. Text string too long."));
    }
    // At least one zero byte ends the item list (RFC 3550 6.5). Example: 5 text bytes give
    // 4 - (2 + 5) % 4 = 1 padding byte and an 8-byte chunk; 2 text bytes give 4 and 8 bytes.
    int paddingNeeded = 4 - (RtcpSdesItem.getHeaderLength() + ArrayLengths.byteLength(bytes)) % 4;
    setChunk(DataBuffer.allocate(RtcpSdesItem.getHeaderLength() + ArrayLengths.byteLength(bytes) + paddingNeeded));
    // Only the padding region after the text is zeroed. The text copy below fills the rest, so the
    // two steps do not overlap.
    getChunk().fillRange(((byte)(0)), RtcpSdesItem.getHeaderLength() + ArrayLengths.byteLength(bytes), paddingNeeded);
    // The text starts right after the 2-byte header of type and length.
    getChunk().copyFrom(DataBuffer.wrap(bytes), RtcpSdesItem.getHeaderLength());
    setType(sdesType);
    // The length counts text only; the zero padding follows it.
    setLengthField(ArrayLengths.byteLength(bytes));
  }
  private DataBuffer chunk;
  private void setChunk(DataBuffer value) {
    this.chunk = value;
  }
  /**
   * The value must fit in one unsigned byte.
   */
  private void setLengthField(int value) {
    if (value > 255) {
      throw new RuntimeException(new Exception("SdesItem cannot have a length longer than 255."));
    }
    getChunk().writeByteAt(value, 1);
  }
  public DataBuffer getChunk() {
    return this.chunk;
  }
  public int getLength() {
    return getChunk().getUnsignedByte(1);
  }
  public String getText() {
    // Reads exactly the stored length from offset 2, so the padding bytes never enter the text.
    return TextCodec.encode(getChunk().slice(2, getLength()).toByteArray());
  }
  public int getType() {
    return getChunk().getUnsignedByte(0);
  }
  public void setType(int value) {
    getChunk().writeByteAt(value, 0);
  }
  public static int getHeaderLength() {
    return 2;
  }
}
