package fm.icelink.vpx;

import app.media.Equality;
import app.media.InputFormat;
import app.media.IntText;
import app.media.LatencyPipeline;
import app.media.Messages;
import app.media.MathUtil;
import app.media.VideoFrame2;
import app.media.SctpLog;
import app.media.VideoFrame;
import media.stream.encoding.Vp8KeyFrameChecker;

public abstract class VpxEncoder extends LatencyPipeline
{
    /**
     * The native VPX encoder.
     */
    private Native encoder;

    /**
     * The bitrate limit, or -1 if there is none.
     */
    private int bitrateLimit = -1;

    /**
     * Creates an instance of VpxEncoder.
     * 
     * @param fmt The output format.
     */
    public VpxEncoder(InputFormat fmt)
    {
        // Raw frames in, the given format out.
        super(InputFormat.createI420(), fmt);

        if (Equality.areEqual(super.getOutputFormat().getName(), InputFormat.vp8Name()))
        {
            this.encoder = new Native(true);
        }
        else
        {
            this.encoder = new Native(true);
        }
    }

    /**
     * Cleans up final resources.
     */
    @Override
    protected void onDestroy()
    {
        // clean up native _encoder.

        this.encoder.destroy();
        // Cleared after destroy, so a later encode throws NullPointerException instead of reaching
        // the released native encoder.
        this.encoder = null;
    }

    /**
     * Gets the desired encoding bitrate.
     */
    @Override
    public int computeRank()
    {
        // get desired bitrate

        int desiredBitrateLimit = super.computeRank();

        // apply limit

        if (this.bitrateLimit >= 0)
        {
            // A negative base target means none is set, so the limit alone applies. For example,
            // limit 500 and target -1 give 500.
            if (desiredBitrateLimit < 0)
            {
                desiredBitrateLimit = this.bitrateLimit;
            }
            else
            {
                // Both are set, so the lower wins. For example, limit 500 and target 800 give 500.
                // With no limit (-1), the base target is returned unchanged.
                desiredBitrateLimit = MathUtil.minInt(this.bitrateLimit, desiredBitrateLimit);
            }
        }

        // return bitrate limit

        return desiredBitrateLimit;
    }

    /**
     * Sets whether or not low latency mode is enabled.
     * 
     * @param isLowLatency Whether or not low latency mode is enabled.
     */
    @Override
    public void setLowLatencyMode(boolean isLowLatency)
    {
        this.encoder.setLowLatencyMode(isLowLatency);
    }

    /**
     * Processes a video frame.
     * 
     * @param output The output frame.
     * @param input  The input frame.
     */
    @Override
    protected void onFrame(VideoFrame2 output, VideoFrame input)
    {
        // alter bitrate

        int newBitrate = this.computeRank();
        // Only a positive target that differs from the current one is pushed, so setBitrate is not
        // called on every frame. A zero or negative target keeps the encoder's current bitrate.
        if (newBitrate > 0 && newBitrate != this.encoder.getBitrate())
        {
            SctpLog.debug(Messages.concat("Changing VPX encoder bitrate from ", IntText.toText(this.encoder.getBitrate()), " to ", IntText.toText(newBitrate)));

            this.encoder.setBitrate(newBitrate);
        }

        // encode frame

        VideoFrame buffer = this.encoder.encode(input, super.getOutputFormat());
        if (buffer != null)
        {
            // verify keyframe.

            if (Vp8KeyFrameChecker.isKeyFrame(buffer.getDataBuffer()))
            {
                // This check only logs. The output is the same either way.
                SctpLog.debug("Encoder generated VP8 keyframe.");
            }

            // output buffer

            output.appendBuffer(buffer);
            // The buffer is freed as soon as raiseFrame returns, so consumers must not keep its
            // data past this call.
            this.sendFrame(output);

            // clean up

            buffer.getDataBuffer().free();
        }
    }
}
