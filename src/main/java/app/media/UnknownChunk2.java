/*
 * Keeps a chunk of unrecognized type as raw bytes, takes the type code from the first byte, and
 * encodes by returning the stored array unchanged.
 */
package app.media;

  class UnknownChunk2 extends Chunk {
  private byte[] data;

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] value) {
    data = value;
  }

  public UnknownChunk2(byte[] data) {
    setData(data);
    // data must be non-empty, because its first byte becomes the type code.
    super.setTypeCode(data[0]);
    super.setComplete(true);
  }

  //Serialization
  public static byte[] bytesOf(UnknownChunk2 chunk) {
    return chunk.getData();
  }

  public static UnknownChunk2 parse(byte[] buf, IntHolder consumed) {
    try
    {
      // The length field at offset 2 excludes padding. consumed adds the padding so the caller can
      // skip to the next chunk, and the padding bytes of the new array stay zero.
      int length = ByteCodec.readUnsignedShort(buf, 2, false);

      consumed.setValue(Chunk.paddingLength(length) + length);

      byte[] data = new byte[consumed.getValue()];

      ByteUtils.copy(buf, 0, data, 0, length);

      return new UnknownChunk2(data);
    } catch (Exception ex) {
      SctpLog.severe("Could not parse an unknown SCTP chunk.");

      // On any read failure, reports 0 bytes consumed and returns null.
      consumed.setValue(0);
      return null;
    }
  }

  @Override
  public byte[] encode() {
    return bytesOf(this);
  }
}
