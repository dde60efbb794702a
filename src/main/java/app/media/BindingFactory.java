package app.media;

/**
 * Creates video frames for received RTP packets.
 */
class BindingFactory extends SrtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> {

    /**
     * Creates the factory.
     */
    public BindingFactory(Object primary, AbstractDataSource dataSource, AbstractDataSource rtcpPacketSource) {
        super(primary, dataSource, rtcpPacketSource);

    }

    /**
     * Creates a frame carrying the packet payload in the given format.
     */
    @Override
    public VideoFrame2 newFrame(RtpPacket buffer, InputFormat format) {
        // Only the packet payload and the format are carried; width and height are passed
        // as -1.
        return new VideoFrame2(new VideoFrame(-1, -1, buffer.getPayloadView(), format));
    }
}
