/*
 * An abstract audio stage that adjusts each packet before the base processFrame handles it. The
 * channel matching the stage's PCM input format has its samples scaled by the gain factor. A
 * packet whose duration is unset gets one computed from that channel's byte length. Packets with
 * no matching PCM channel go through untouched. Output collections are DtlsRecordList instances
 * built from the port state.
 */
package app.media;

public abstract class ScaledSource extends MediaSink<AudioStage,
                                                     DtlsRecordList, 
                                                     AudioPort,
                                                     ScaledSource,
                                                     AudioBuffer,
                                                     AudioChannel,
                                                     PacketBufferCollection,
                                                     MediaFormat> implements AudioPort,
                                                                             FrameCodec<AudioStage,
                                                                             AudioPort,
                                                                             AudioBuffer,
                                                                             AudioChannel,
                                                                             PacketBufferCollection,
                                                                             MediaFormat>,
                                                                             PipeConnector<AudioStage,
                                                                             AudioPort,
                                                                             AudioBuffer,
                                                                             AudioChannel, 
                                                                             PacketBufferCollection,
                                                                             MediaFormat>, 
                                                                             MediaEndpoint, 
                                                                             Describable
{
    // Gain factor applied to matching PCM channels. A value of exactly 1.0 skips the gain step.
    private double scale = 1.0;

    public ScaledSource(MediaFormat format)
    {
        super(format);
    }
    public ScaledSource()
    {
    }
    // Returns null for a missing or non-PCM input format. processFrame then skips scaling and
    // duration and passes the packet on unchanged.
    private static AudioChannel findChannel(AudioBuffer packet, MediaFormat format)
    {
        if ((format == null) || (!format.isPcm()))
            return null;
        return packet.findByFormat(format);
    }
    private static void applyDuration(AudioBuffer packet, AudioChannel channel, MediaFormat format)
    {
        // A duration of -1 marks it unset; any other duration is left as it is.
        if ((packet.getDuration() != -1) || (format == null) || (!format.isPcm()))
            return;

        DataBuffer data = channel.getDataBuffer();
        if (data == null)
            return;

        // The duration is in milliseconds and assumes 2 bytes per sample. For example, 1920 bytes
        // at 48000 Hz mono gives 1920000 / 96000 = 20 ms.
        packet.setDuration((1000.0 * data.getLength()) / (format.getClockRate() * format.getChannels() * 2));
    }
    @Override
    protected DtlsRecordList createOutputCollection(AudioPort state)
    {
        return new DtlsRecordList(state);
    }
    public double getScale()
    {
        return scale;
    }
    @Override
    public boolean processFrame(AudioBuffer packet)
    {
        AudioChannel channel = ScaledSource.findChannel(packet, super.getInputFormat());
        if (channel != null)
        {
            // Gain changes the sample values in place but not the byte count, so the duration
            // below does not depend on it.
            if (getScale() != 1)
                channel.applyGain(getScale());
            // Runs before the base processFrame, so later stages already see a filled-in duration.
            ScaledSource.applyDuration(packet, channel, super.getInputFormat());
        }
        return super.processFrame(packet);
    }
}
