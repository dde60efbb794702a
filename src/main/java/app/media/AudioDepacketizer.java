package app.media;

public abstract class AudioDepacketizer extends ConfigurableBase {
    public AudioDepacketizer(final MediaFormat configuration)
    {
        super(configuration);
    }

    @Override
    protected void onDestroy()
    {

    }

    /**
     * Turns each RTP packet buffer of the frame into its payload. One packet that fails to parse
     * aborts the whole frame with a RuntimeException, and then no output is delivered. On success
     * the payloads replace the buffers on a clone of parent, with the output format set, and the
     * result goes to sendFrame.
     */
    @Override
    protected void onFrame(final AudioBuffer buffer, final AudioChannel parent)
    {
        final DataBuffer[] packets = parent.getDataBuffers();
        final DataBuffer[] data = new DataBuffer[ArrayLengths.objectLength(packets)];
        RtpPacket packet;
        for (int i = 0; i < ArrayLengths.objectLength(packets); i++)
        {
            packet = RtpPacket.parse(parent.getDataBuffers()[i]);
            if (packet == null)
            {
                throw new RuntimeException(new Exception("Cannot depacketize audio. Frame contains malformed RTP packets."));
            }
            data[i] = packet.getPayloadView();
        }
        // The payload buffers and output format are set on the clone, not on parent.
        final Buffer clone = parent.clone();
        clone.setDataBuffers(data);
        clone.setFormat(super.getOutputFormat());
        buffer.appendBuffer((AudioChannel) clone);
        this.sendFrame(buffer);
    }
}
