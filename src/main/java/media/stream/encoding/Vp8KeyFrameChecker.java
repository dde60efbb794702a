package media.stream.encoding;

import app.media.DataBuffer;

public class Vp8KeyFrameChecker {

    /**
     * Checks the frame tag and start code of a VP8 key frame.
     */
    public static boolean isKeyFrame(DataBuffer encodedFrame) {
        // Null and buffers under 10 bytes are never treated as key frames.
        if (encodedFrame == null || encodedFrame.getLength() < 10) {
            return false;
        }
        // Bit 0 of byte 0 is clear for a key frame, and bytes 3-5 must match the start code.
        boolean frameTypeKeyFrame = (encodedFrame.getUnsignedByte(0) & 1) == 0;
        return frameTypeKeyFrame
                && encodedFrame.getUnsignedByte(3) == 0x9D
                && encodedFrame.getUnsignedByte(4) == 0x01
                && encodedFrame.getUnsignedByte(5) == 0x2A;
    }
}
