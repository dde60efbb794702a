package media.stream.encoding;

import app.media.DataBuffer;
import app.media.MediaConfig;
import app.media.RtpPacket;

public class Vp8DepacketizedFrame extends MediaConfig {

    /**
     * Ready follows the RTP marker, which the packetizer sets only on a frame's last packet.
     * Active follows byte 0, bit 3 of the descriptor.
     */
    public Vp8DepacketizedFrame(DataBuffer rawPacketValue) {
        RtpPacket packet = RtpPacket.parse(rawPacketValue);
        Vp8PayloadDescriptor payloadDescriptor = Vp8PayloadDescriptor.parse(packet.getPayloadView());
        // An unparseable packet throws, as in H264Packet, so the pipe drops it and the depacketizer
        // sees a gap.
        if (payloadDescriptor == null) {
            throw new RuntimeException(new Exception("Could not parse VP8 packet."));
        }
        super.setActive(payloadDescriptor.isStartOfPartition());
        super.setReady(packet.isMarker());
        super.setBuffer(payloadDescriptor.getPayload());// Trim the packet down to the payload.
    }
}
