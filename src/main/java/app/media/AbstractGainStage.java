/*
 * Wraps a media pipe stage so that PCM frames get a gain and a duration on the way in and on the
 * way out. processFrame handles incoming frames using the input format and input gain, and
 * sendFrame handles outgoing frames using the output format and output gain. Each first looks up
 * the buffer's channel for that format, scales it, fills in the frame duration if none is set yet,
 * and only then passes the frame to the base pipe. A stage built without an input format does
 * nothing to incoming frames.
 */
package app.media;

public abstract class
        AbstractGainStage extends MediaPipe<
        AudioStage,
        DtlsRecordList,
        AudioPort,
        AudioSourceAdapter,
        AbstractGainStage,
        AudioBuffer,
        AudioChannel,
        PacketBufferCollection,
        MediaFormat> implements
        AudioPort,
        FrameCodec<
            AudioStage,
            AudioPort,
            AudioBuffer,
            AudioChannel,
            PacketBufferCollection,
            MediaFormat>,
        PipeConnector<
            AudioStage,
            AudioPort,
            AudioBuffer,
            AudioChannel,
            PacketBufferCollection,
            MediaFormat>,
        AudioStage,
        Codec<
            AudioStage,
            AudioPort,
            AudioBuffer,
            AudioChannel,
            PacketBufferCollection,
            MediaFormat>,
        FrameProcessor<
            AudioStage,
            AudioPort,
            AudioBuffer,
            AudioChannel,
            PacketBufferCollection,
            MediaFormat>,
        MediaEndpoint,
        Describable
{
    /**
     * Returns null when the format is missing or not PCM, or when the buffer has no matching
     * channel. Callers then skip both the gain and the duration steps.
     */
    private static AudioChannel createStreamFor(AudioBuffer frameSink, MediaFormat streamFormat)
    {
        AudioChannel stream = null;

        if ((streamFormat != null) && streamFormat.isPcm())
            {
            stream = frameSink.findByFormat(streamFormat);
            }

        return stream;
    }

    /**
     * Sets the duration only while the sink still holds -1, so the first stage that computes it
     * wins and later stages keep that value. Example: 1920 bytes at 48000 Hz with 1 channel gives
     * 1000*1920/(48000*1*2) = 20.
     */
    private static void updateBitrate(
            AudioBuffer frameSink, AudioChannel frameInput, MediaFormat streamFormat)
    {
        if (frameSink.getDuration() == (-1))
            {
            if ((streamFormat != null) && streamFormat.isPcm())
                {
                DataBuffer frmBuf = frameInput.getDataBuffer();

                if (frmBuf != null)
                    {
                    // milliseconds of 16-bit samples held in the buffer
                    frameSink.setDuration((
                            (1000d * ((double)frmBuf.getLength())) /
                                    (streamFormat.getClockRate() * streamFormat.getChannels() * 2)));
                    }
                }
            }
    }

    /**
     * The input format is null here, so processFrame never finds an input channel and leaves
     * incoming frames unchanged.
     */
    public AbstractGainStage(MediaFormat outputFormat)
    {
        this(null, outputFormat);
    }

    public AbstractGainStage(MediaFormat inputFormat, MediaFormat outputFormat)
    {
        super(inputFormat, outputFormat);
    }

    @Override
    protected AudioSourceAdapter createInputCollection(AudioStage terminalStage)
    {
        return new AudioSourceAdapter(terminalStage);
    }

    @Override
    protected DtlsRecordList createOutputCollection(AudioPort terminalStage)
    {
        return new DtlsRecordList(terminalStage);
    }

    /**
     * Reports the output format, not the input format.
     */
    public ClockChannelConfig getFormat()
    {
        return this.getOutputFormatInfo();
    }

    /**
     * Starts at 1, the value at which processFrame skips applyGain.
     */
    private double inputGain = 1;

    public double getInputGain()
    {
        return this.inputGain;
    }

    private double outputGain = 1;

    public double getOutputGain()
    {
        return this.outputGain;
    }

    /**
     * Null when the stage has no input format.
     */
    public ClockChannelConfig getInputFormatInfo()
    {
        MediaFormat inFmt = super.getInputFormat();

        return ((inFmt != null) ? inFmt.toPayloadType() : null);
    }

    public ClockChannelConfig getOutputFormatInfo()
    {
        MediaFormat outFmt = super.getOutputFormat();

        return ((outFmt != null) ? outFmt.toPayloadType() : null);
    }


    @Override
    public boolean processFrame(AudioBuffer frameSink)
    {
        // Gain and duration are applied before the base class sees the frame, so downstream
        // processing gets the scaled samples.
        AudioChannel frameInput = createStreamFor(frameSink, super.getInputFormat());

        if (frameInput != null)
            {
            if (this.getInputGain() != 1)
                {
                frameInput.applyGain(this.getInputGain());
                }

            updateBitrate(frameSink, frameInput, super.getInputFormat());
            }

        return super.processFrame(frameSink);
    }

    @Override
    protected void sendFrame(AudioBuffer frameSink)
    {
        // This mirrors processFrame, but it uses the output format and output gain before the base
        // class sends the frame on.
        AudioChannel frameInput = createStreamFor(frameSink, super.getOutputFormat());

        if (frameInput != null)
            {
            if (this.getOutputGain() != 1)
                {
                frameInput.applyGain(this.getOutputGain());
                }

            updateBitrate(frameSink, frameInput, super.getOutputFormat());
            }

        super.sendFrame(frameSink);
    }
}
