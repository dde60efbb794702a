/*
 * Receives audio frames, routes each either straight to processing or through a pacing buffer, and
 * forwards every processed frame downstream with sendFrame. A frame that has a channel found under
 * MediaFormat.getPcmName() is handed to a PacedSender built with 20.0, whose sink leads back to
 * processFrame; any other frame is processed at once. Processing looks up the channel matching the
 * PCM output format, scales it when the gain differs from 1.0 and fills in an unset duration from
 * the buffer size. The static helpers turn byte counts into milliseconds, assuming two bytes per
 * sample.
 */
package app.media;

/**
 * Audio source.
 */
public abstract class AudioSource2 extends FilterBase<AudioStage, AudioPort, AudioSourceAdapter, AudioSource2, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat> implements AudioStage, Codec<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>, FrameProcessor<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>, MediaEndpoint, Describable
{

    /**
     * Initializes a new instance of the AudioSource class.
     */
    public AudioSource2(MediaFormat format)
    {
        super(format);
    }
    
    private double gain = 1.0;
    public double getGain()
    {
        return this.gain;
    }

    /**
     * @link aggregation
     * @associates <{PacedSender<AudioBuffer, AudioChannel>}>
     * @supplierCardinality 0..1
     * @label sampleBuffer
     */
    private PacedSender sampleBuffer = new PacedSender(20.0);

    /**
     * Routing depends only on whether the frame has a channel under the PCM name; a frame without
     * one bypasses the pacing buffer entirely.
     */
    protected void processInput(AudioBuffer localFrame)
    {
        AudioChannel localChannel = localFrame.findByName(MediaFormat.getPcmName());
        if (localChannel == null)
        {
            this.processFrame(localFrame);
        }
        else
        {
            // The sink is installed once, on the first PCM frame, and is kept for every later
            // call.
            if (this.sampleBuffer.getSink() == null)
            {
                this.sampleBuffer.setSink(
                    new KeyedListener<AudioBuffer>()
                    {
                        public void invoke(AudioBuffer param)
                        {
                            processFrame(param);
                        }

                        public String getKey()
                        {
                            return "fm.icelink.AudioSource.raiseProcessedFrame";
                        }
                    }
                );
            }
            this.sampleBuffer.process(localFrame, localChannel);
        }
    }

    @Override
    protected AudioSourceAdapter createInputCollection(AudioStage sink)
    {
        return new AudioSourceAdapter(sink);
    }

    private void processFrame(AudioBuffer localFrame)
    {
        // Returns null for a null or non-PCM output format. The frame is still sent in that case.
        AudioChannel localChannel = createFrame(localFrame, super.getOutputFormat());
        if (localChannel != null)
        {
            if (this.getGain() != 1.0)
            {
                localChannel.applyGain(this.getGain());
            }
            setDurationIfUnset(localFrame, localChannel, super.getOutputFormat());
        }
        super.sendFrame(localFrame);
    }

    private static AudioChannel createFrame(AudioBuffer localFrame, MediaFormat format)
    {
        AudioChannel localChannel;
        if (format == null || !format.isPcm())
        {
            localChannel = null;
        }
        else
        {
            localChannel = localFrame.findByFormat(format);
        }
        return localChannel;
    }

    /**
     * Only a duration still at -1 is filled in, so a duration set upstream is kept.
     */
    private static void setDurationIfUnset(AudioBuffer localFrame, AudioChannel localChannel, MediaFormat outputFormat)
    {
        if (localFrame.getDuration() == -1 && outputFormat != null && outputFormat.isPcm())
        {
            // If audio frame is PCM, generate milliseconds
            // from the buffer length, number of channels, and sample rate.
            final DataBuffer smallestBuffer = localChannel.getDataBuffer();
            if (smallestBuffer != null)
            {
                // Example: 1920 bytes at 48000 Hz with one channel gives 1920 * 1000 / (48000 * 1
                // * 2) = 20.0 ms, computed in floating point.
                localFrame.setDuration((smallestBuffer.getLength() * 1000.0) / (outputFormat.getClockRate() * outputFormat.getChannels() * 2));
            }
        }
    }

    /**
     * Integer arithmetic truncates: 1000 bytes at 8000 Hz mono gives 1000000 / 16000 = 62 rather
     * than 62.5. The product byteLength * 1000 is an int, so lengths above 2147483 overflow it,
     * and a zero rate or channel count throws ArithmeticException.
     */
    public static int bytesToMillis(int byteLength, int sampleRate, int channels)
    {
        return (int)(byteLength * 1000 / (sampleRate * channels * 2));
    }

    public static int toMillis(int byteLength, ClockChannelConfig config)
    {
        return AudioSource2.bytesToMillis(byteLength, config.getClockRate(), config.getChannelCount());
    }

    /**
     * Requires an output format; the byte length is converted with the clock rate and channel
     * count of that format's payload-type config.
     */
    public int frameMillis(int rtpLength)
    {
        final ClockChannelConfig payloadType = super.getOutputFormat().toPayloadType();

        return AudioSource2.toMillis(rtpLength, payloadType);
    }

    public void setEnabled(boolean value)
    	{
	        // Passes the flag straight to the pacing buffer's busy setting.
	        this.sampleBuffer.setBusy(value);
	    }}
