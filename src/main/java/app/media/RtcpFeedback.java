/*
 * Base for fixed-header messages that always pass packet type 0xCD, plus a message code chosen by
 * the subclass, to the parent.
 */
package app.media;

  public abstract class RtcpFeedback extends AbstractFixedHeader {
  public static int getChunkType() { return 0xCD; }

  public RtcpFeedback(int messageCode) {
    super(messageCode, getChunkType());
  }

  public RtcpFeedback(int messageCode, DataBuffer data)
    {
      super(messageCode, getChunkType(), data);
    }
}
