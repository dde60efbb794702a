/*
 * Packet with type 0xC9, built either from a source identifier and one item, or around a buffer
 * whose header spans the RTCP header plus the ArrayChunk header.
 */
package app.media;

public class RtcpPayloadFeedback extends ArrayChunk {
  public RtcpPayloadFeedback(long sourceSynchronizationSource, SubParameter item) {
    super(getChunkType(), sourceSynchronizationSource, item);
  }

  public static int getChunkType() { return 0xC9; }

  public RtcpPayloadFeedback(DataBuffer data) {
    super(getChunkType(), RtcpPacket2.getHeaderLength() + ArrayChunk.getHeaderSize(), data);
  }

  /**
   * The default constructor allocates a buffer of exactly that combined header size.
   */
  public RtcpPayloadFeedback() {
    this(DataBuffer.allocate(RtcpPacket2.getHeaderLength() + ArrayChunk.getHeaderSize()));
  }

}
