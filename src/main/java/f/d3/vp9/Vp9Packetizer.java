/*
 * Splits each encoded VP9 frame into RTP packets for sending. onFrame passes the frame to
 * splitFrames, which cuts the data into near-equal chunks that fit the maximum payload size less
 * one descriptor byte. Each chunk is wrapped in a Vp9Header marked start-of-frame only for the
 * first chunk, then in an RtpPacket whose marker is set only on the last. The result is a new
 * frame with the same dimensions, the packet buffers, and a packetized copy of the input format.
 */
package f.d3.vp9;

import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.ListUtils;
import app.media.MathUtil;
import app.media.RtpPacket;
import app.media.VideoFrame;
import app.media.VideoFrame2;
import app.media.VideoPacketizer;

import java.util.ArrayList;
import java.util.List;

public class Vp9Packetizer extends VideoPacketizer {

  public Vp9Packetizer() {
    super(new Vp9Defaults());
  }

  private VideoFrame splitFrames(VideoFrame frame, long rtpTimestamp) {
    ArrayList<Vp9Header> fragments = new ArrayList<>();
    // One byte is reserved for the descriptor, so a chunk holds at most 1049 bytes; 2500 bytes
    // need ceil(2.38), which is 3 packets.
    int maxLength = Vp9Packetizer.getMaxPayloadSize() - 1;
    double framesReq = (double) frame.getDataBuffer().getLength() / maxLength;
    int frames = (int) MathUtil.ceilDouble(framesReq);
    // Empty input still yields one packet, which carries an empty payload.
    if (frames == 0) frames = 1;
    if (frames == 1) {
      DataBuffer payload = frame.getDataBuffer();
      boolean startOfFrame = true;
      Vp9Header fragment = new Vp9Header(payload, startOfFrame);
      fragments.add(fragment);
    } else {
      // Chunk lengths differ by at most one byte, because the first remainder chunks each get one
      // extra byte; 2500 bytes over 3 chunks gives 834, 833 and 833.
      int baseFrameLength = frame.getDataBuffer().getLength() / frames;
      int remainder = frame.getDataBuffer().getLength() - (frames * baseFrameLength);
      int offset = 0;
      for (int i = 0; i < frames; i++) {
        int flength = baseFrameLength + (i < remainder ? 1 : 0);
        DataBuffer payload = DataBuffer.allocate(Vp9Packetizer.getHeaderOverhead() + flength);
        payload.resize(flength, Vp9Packetizer.getHeaderOverhead());
        payload.copyFrom(frame.getDataBuffer().slice(offset,flength),0);
        boolean startOfFrame = (i == 0);
        Vp9Header fragment = new Vp9Header(payload, startOfFrame);
        fragments.add(fragment);
        offset += flength;
      }
    }
    DataBuffer[] buffers = new DataBuffer[ListUtils.size(fragments)];
    for (int i = 0; i < ListUtils.size(fragments); i++) {
      ListUtils.toList(fragments);
      DataBuffer fragBuff = fragments.get(i).toBuffer();
      RtpPacket packet = new RtpPacket(fragBuff);

      boolean last = i == ListUtils.size(fragments) - 1;
      packet.setMarker(last);
      buffers[i] = packet.getBuffer();
    }

    InputFormat format = frame.getFormat().clone();
    format.setPacketized(true);
    int width = frame.getWidth();
    int height = frame.getHeight();
    return new VideoFrame(width, height, buffers, format);
  }

  @Override
  protected void onFrame(VideoFrame2 output, VideoFrame frame) {
    // A null result sends nothing, and output is sent only after the packet buffers are appended.
    VideoFrame packetizedFrame = splitFrames(frame, output.getRtpTimestamp());
    if (packetizedFrame != null) {
      output.appendBuffer(packetizedFrame);
      sendFrame(output);
    }
  }

  public static int getHeaderOverhead() {
    return 20;
  }

  public static int getMaxPayloadSize() {
    return 1050;
  }

  @Override
  protected void onDestroy() {

  }

  @Override
  public String getKind() {
    return "VP9 Packetizer";
  }
}
