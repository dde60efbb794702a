package app.media;

class PacketSendTask extends SrtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> {

    public PacketSendTask(final Object sender,
                          final AbstractDataSource dataProcessor,
                          final AbstractDataSource ctrlProcessor) {
        super(sender, dataProcessor, ctrlProcessor);
    }

    /**
     * The byte-order flag from the format is applied to the packet's buffer before that buffer is
     * wrapped into the channel, so the frame is built with the configured byte order already set.
     */
    @Override
    public AudioBuffer newFrame(final RtpPacket packet, final MediaFormat configuration) {
        packet.getBuffer().setLittleEndian(configuration.isLittleEndian());
        return new AudioBuffer(-1.0, new AudioChannel(packet.getBuffer(), configuration));
    }
}
