package media.stream.encoding;

import app.media.DataBuffer;
import app.media.InputFormat;
import app.media.ListUtils;
import app.media.MathUtil;
import app.media.RtpPacket;
import app.media.VideoFrame;
import app.media.VideoFrame2;
import app.media.VideoPacketizer;

import java.util.ArrayList;

public class Vp8Packetizer extends VideoPacketizer {

    public Vp8Packetizer() {
        super(new Vp8Settings());
    }

    @Override
    protected void onDestroy() { }

    /**
     * Splits the frame into near-equal parts of at most getMaxPayloadSize()-1 = 1049 bytes; each
     * part gets one descriptor byte. Example: 2500 bytes gives ceil(2500/1049) = 3 packets; 2500/3
     * = 833 remainder 1, so the sizes are 834, 833, 833.
     */
    private VideoFrame packetize(VideoFrame unpacketizedFrame, long rtpTimestamp) {
        // Prepare the frame.
        ArrayList<Vp8PayloadDescriptor> packets = new ArrayList<Vp8PayloadDescriptor>();

        // The value below is size available to payload, which is total capacity minus 1 byte for descriptor header.
        int availableToPayloadValue = (getMaxPayloadSize() - 1);

        // Calculate total packet partition groupings required.
        int numPackets =
                (int)MathUtil.ceilDouble(
                        (double)unpacketizedFrame.getDataBuffer().getLength() / (double)availableToPayloadValue
                );
        // An empty frame divides to 0 packets. Forcing 1 still emits one packet for it.
        if (numPackets == 0) { numPackets = 1; }// Force to at least one.

        // Packetize separate payload groupings across partition packets.
        if (numPackets == 1 ) {
            DataBuffer byteArray = unpacketizedFrame.getDataBuffer();
            Vp8PayloadDescriptor descriptor = new Vp8PayloadDescriptor(byteArray, true);
            packets.add(descriptor);
        }
        else {
            // Calculate average size for single partition packet.
            int payloadPerPacketSizeDivided = unpacketizedFrame.getDataBuffer().getLength() / numPackets;

            // A remainder may exist.
            int remainderDivided = unpacketizedFrame.getDataBuffer().getLength() - payloadPerPacketSizeDivided * numPackets;

            int currentPosition = 0;
            int packetIndex = 0; int partitionSize = 0;
            // The first remainder packets take one extra byte, so the sizes add up to the frame
            // length exactly and differ by at most one.
            for (; packetIndex < numPackets; packetIndex++) {
                // Get the partition size.
                if (packetIndex < remainderDivided) {
                    // Some packets must be +1 bigger for total size to be comprised of other (partitioned) packets.
                    partitionSize = payloadPerPacketSizeDivided + 1;
                }
                else {
                    // All other packet numbers in the divide operation must be the total size of the division op.
                    partitionSize = payloadPerPacketSizeDivided;
                }

                DataBuffer partition = unpacketizedFrame.getDataBuffer().slice(currentPosition, partitionSize);
                // The flag sets byte 0, bit 3. It is true only for the first part here and for a
                // single-packet frame.
                Vp8PayloadDescriptor packetDescriptor = new Vp8PayloadDescriptor(partition, packetIndex == 0);
                packets.add(packetDescriptor);
                currentPosition += partitionSize;// Increment current position post packetizing.
            }/* end for loop */
        }/* end if */

        DataBuffer[] packetData = new DataBuffer[ListUtils.size(packets)];
        for (int i = 0; i < ListUtils.size(packets); i++) {
            Vp8PayloadDescriptor packet = ListUtils.toList(packets).get(i);
            DataBuffer descriptorRawBytes = packet.getBuffer();
            RtpPacket rtpPacketValue = new RtpPacket(descriptorRawBytes);
            // The marker is set only on the last packet; Vp8DepacketizedFrame reads it as
            // frame-ready.
            rtpPacketValue.setMarker(ListUtils.size(packets) - 1 == i);
            packetData[i] = rtpPacketValue.getBuffer();
        }/* end for loop */

        // Set the format for the packets
        InputFormat newFormat = unpacketizedFrame.getFormat().clone();
        newFormat.setPacketized(true);
        int frameWidthValue = unpacketizedFrame.getWidth();
        int frameHeightValue = unpacketizedFrame.getHeight();
        return new VideoFrame(frameWidthValue, frameHeightValue, packetData, newFormat);
    }

    @Override
    protected void onFrame(VideoFrame2 output, VideoFrame videoFrame) {
        VideoFrame packetizedFrame = packetize(videoFrame, output.getRtpTimestamp());
        if (packetizedFrame != null) {
            output.appendBuffer(packetizedFrame);
            sendFrame(output);
        }
    }

    /**
     * The limit includes the one-byte descriptor, so each packet carries at most 1049 frame bytes.
     */
    public static int getMaxPayloadSize() {
        return 1050;
    }

    @Override
    public String getKind() {
        return "VP8 Packetizer";
    }
}
