package fm.icelink.vpx;

import app.media.Equality;
import app.media.InputFormat;
import app.media.VideoFrame2;
import app.media.VideoDecoder;
import app.media.VideoFrame;

public abstract class VpxDecoder extends VideoDecoder
{
    /**
     * The native decoder.
     */
    private Native decoder;

    /**
     * Creates an instance of VpxDecoder.
     * 
     * @param inputFormat The input format.
     */
    public VpxDecoder(InputFormat inputFormat)
    {
        super(inputFormat, InputFormat.createI420());

        if (Equality.areEqual(super.getInputFormat().getName(), InputFormat.vp8Name()))
        {
            this.decoder = new Native(false);
        }
        else
        {
            this.decoder = new Native(false);
        }
    }

    /**
     * Cleans up final resources.
     */
    @Override
    protected void onDestroy()
    {
        // clean up native decoder

        this.decoder.destroy();
        // Cleared after destroy, so any later decode throws NullPointerException instead of
        // reaching the released native decoder.
        this.decoder = null;
    }

    /**
     * Decodes a frame.
     * 
     * @param output The decoded output frame.
     * @param input  The input frame to be decoded.
     */
    @Override
    protected void onFrame(VideoFrame2 output, VideoFrame input)
    {
        super.onFrame(output, input);

        // While a keyframe is pending, input frames are dropped without decoding.
        if (!super.needsKeyframe())
        {
            // decode

            VideoFrame buffer = this.decoder.decode(input, super.getOutputFormat());
            if (buffer != null)
            {
                // output buffer

                output.appendBuffer(buffer);
                // The buffer is freed as soon as raiseFrame returns, so consumers must not keep
                // its data past this call.
                this.sendFrame(output);

                // clean up buffers

                buffer.getDataBuffer().free();
            }

            // check keyframe request

            if (this.decoderNeedsKeyframe())
            {
                // Checked after every decode attempt, including ones that returned no buffer.
                super.requestKeyframe("VPX decoder needs a keyframe.");
            }
        }
    }

    /**
     * Checks whether or not the native decoder needs a keyframe.
     */
    public boolean decoderNeedsKeyframe()
    {
        return this.decoder.needsKeyframe();
    }
}
