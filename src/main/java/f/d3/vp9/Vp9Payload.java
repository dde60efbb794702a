package f.d3.vp9;

import app.media.DataBuffer;
import app.media.RtpPacket;
import app.media.MediaConfig;

/**
 * Represents VP9 Payload Descriptor, spec version 02.
 */
public class Vp9Payload extends MediaConfig {

  public Vp9Payload(DataBuffer fragment) {
//      VP9 payload descriptor
//
//              0 1 2 3 4 5 6 7
//                +-+-+-+-+-+-+-+-+
//      I:   |M| PICTURE ID  |   (RECOMMENDED)
//            +-+-+-+-+-+-+-+-+
//      M:   | EXTENDED PID  |   (RECOMMENDED)
//            +-+-+-+-+-+-+-+-+
//      L:   | TID |U| SID |D|   (CONDITIONALLY RECOMMENDED)
//            +-+-+-+-+-+-+-+-+                             -\
//      P,F: | P_DIFF      |N|   (CONDITIONALLY RECOMMENDED)  . repeated while N is set
//            +-+-+-+-+-+-+-+-+                             -/
//      V:   | SS            |
//            | ..            |   (CONDITIONALLY REQUIRED)
//            +-+-+-+-+-+-+-+-+

    RtpPacket packet = RtpPacket.parse(fragment);
    Vp9Header header = Vp9Header.parse(packet.getPayloadView());
    // A fragment is active only when the descriptor's start-of-frame bit is set, and ready when
    // the RTP marker bit is set.
    super.setActive(header.isStartOfFrame());
    super.setReady(packet.isMarker());
    // Only the bytes after the payload descriptor are kept as the fragment's data.
    super.setBuffer(header.getPayload());
  }
}
