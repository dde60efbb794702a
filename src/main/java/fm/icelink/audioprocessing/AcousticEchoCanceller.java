package fm.icelink.audioprocessing;

import app.codec.pcm.PcmCodec;
import app.media.Architecture;
import app.media.AudioBuffer;
import app.media.AudioChannel;
import app.media.ClockChannelConfig;
import app.media.Equality;
import app.media.EchoCanceller;
import app.media.MediaFormat;
import app.media.Messages;
import fm.media.PlatformInfo;
import app.media.SctpLog;
import app.media.SourceLanguage;
import app.media.Stopwatch;

/**
 * Performs acoustic echo cancellation.
 */
public class AcousticEchoCanceller extends EchoCanceller {
    /**
     * Starts at 80. The requested length takes effect only after far-end signal is first seen.
     */
    private int tailLength = 80;
    private Stopwatch timer = new Stopwatch();
    /**
     * Stays -1 until the first far-end frame with a nonzero element.
     */
    private int tailStart = -1;
    private int requestedTailLength;

    private Native nativeProcessor;

    /**
     * Checks the window from offset to offset plus length. An empty segment counts as silence.
     */
    private boolean containsSignal(AudioChannel channel) {
        for (int index = channel.getDataBuffer().getOffset(); index < (channel.getDataBuffer().getOffset() + channel.getDataBuffer().getLength()); index++) {
            if (channel.getDataBuffer().getData()[index] != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates an instance of this processor.
     *
     * @param config     The clock channel configuration.
     * @param tailLength The acoustic echo tail length.
     */
    public AcousticEchoCanceller(ClockChannelConfig config, int tailLength) {
        this(new PcmCodec(config), tailLength);
    }

    /**
     * Creates an instance of this processor.
     *
     * @param format     The audio format.
     * @param tailLength The acoustic echo tail length.
     */
    public AcousticEchoCanceller(MediaFormat format, int tailLength) {
        super(format);
        this.requestedTailLength = tailLength;

        // The native processor is sized from the format's sample rate and channel count. The timer
        // starts here, so tailStart is measured from construction.
        nativeProcessor = new Native(format.getClockRate(), format.getChannels());
        timer.start();
    }

    /**
     * Called to destroy the object.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A local copy keeps the null check and dispose on one reference. Clearing the field
        // prevents a second dispose and makes processFrame stop feeding.
        Native processor = nativeProcessor;
        if (processor != null) {
            processor.dispose();
            nativeProcessor = null;
        }
    }

    /**
     * Called to process a frame.
     *
     * @param channel The frame.
     */
    @Override
    protected void processSpeakerFrame(AudioBuffer channel) {
        // Far end frames are always fed to the native processor.
        Native processor = nativeProcessor;
        if (processor != null) {
            processor.feedSpeakerFrame(channel);
        }


        // Only the first frame with signal sets tailStart. Elapsed time is stored in units of
        // 10,000 ns, so 2,500,000 ns becomes 250.
        if (tailStart == -1 && containsSignal(channel.getLastBuffer())) {
            tailStart = (int) (timer.getElapsedNanos() / 10000);
        }
    }

    /**
     * Called when a frame has been received from the source.
     *
     * @param frame The frame.
     */
    @Override
    protected void onFrame(AudioBuffer frame, AudioChannel channel) {
        // Switches at most once. After the change tailLength is no longer 80. A requested length
        // of 80 changes nothing.
        if (this.tailLength == 80 && tailStart >= 0) {
            int requestedTailLength = this.requestedTailLength;
            if (requestedTailLength != 80) {
                this.tailLength = requestedTailLength;
                SctpLog.trace(Messages.format("AEC Tail length has been set to: {0}", tailLength));
            }
        }

        AudioChannel output = nativeProcessor.process(frame, channel, super.getOutputFormat(), tailLength);
        // The output segment is released right after sending. With no output, the unprocessed
        // frame is forwarded only on Java on X86; elsewhere it is dropped.
        if (output != null) {
            frame.appendBuffer(output);
            sendFrame(frame);
            output.getDataBuffer().free();
        } else if (output == null
                && Equality.areEqual(
                PlatformInfo.getInstance().getLanguage(), SourceLanguage.Java)
                && Equality.areEqual(
                PlatformInfo.getInstance().getArchitecture(), Architecture.X86)) {
            sendFrame(frame);
        }
    }

    /**
     * Gets a string identifying the processor.
     *
     * @return A string identifying the processor.
     */
    public String getKind() {
        return "AEC Processor";
    }
}
