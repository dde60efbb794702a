package fm.icelink.yuv;

import app.media.Equality;
import app.media.InputFormat;
import app.media.VideoFrame2;
import app.media.VideoFrame;
import app.media.Codec2;

public class ImageConverter extends Codec2
{
    /**
     * The current scale.
     */
    private double scale = 1.0;

    /**
     * The interpolation scheme.
     */
    private int interpolation = 0;

    /**
     * The native image converter.
     */
    private Native nativeConverter;

    /**
     * Creates an instance of ImageConverter.
     * 
     * @param inputFormat The input format.
     */
    public ImageConverter(InputFormat inputFormat)
    {
        super(inputFormat);
    }

    /**
     * Normalizes the input format.
     * 
     * @param input The original input image.
     */
    private VideoFrame normalizeInput(VideoFrame input)
    {
        if (Equality.areEqual(input.getFormat().getName(), InputFormat.i420Name()))
        {
            return input;
        }
        else
        {
            // remove rotation

            int rotationAngle = input.getOrientation();
            // Orientation is cleared before native normalization and the saved angle is put back
            // on the result, so the rotation is still pending afterwards.
            input.setOrientation(0);

            // convert image format

            VideoFrame converted = this.nativeConverter.normalize(input);

            // restore rotation angle

            converted.setOrientation(rotationAngle);

            // clean up original image

            input.free();

            // Each step frees its input when it produces a new frame and returns the input
            // untouched otherwise. This is why the caller calls keep() before the first step.
            return converted;
        }
    }

    /**
     * Converts the output.
     * 
     * @param input The input image.
     */
    private VideoFrame convertOutput(VideoFrame input)
    {
        if (Equality.areEqual(input.getFormat().getName(), super.getOutputFormat().getName())) // no conversion necessary
        {
            return input;
        }
        else
        {
            // convert image format

            VideoFrame converted = this.nativeConverter.convert(input, super.getOutputFormat());
            // The orientation is copied so the converted frame carries the same pending rotation
            // as its source.
            converted.setOrientation(input.getOrientation());

            // clean up original image

            input.free();

            // return converted image

            return converted;
        }
    }

    /**
     * Applies the rotation of the image.
     * 
     * @param input The original image.
     */
    private VideoFrame stripPadding(VideoFrame input)
    {
        // Orientation 0 needs no rotation, so the same frame is returned and nothing is freed.
        if (input.getOrientation() == 0)
        {
            return input;
        }
        else
        {
            VideoFrame output = this.nativeConverter.applyRotation(input);

            // clean up

            input.free();

            return output;
        }
    }

    /**
     * Applies the scaling factor.
     * 
     * @param input    The original image.
     * 
     * @param newScale The scaling factor.
     */
    private VideoFrame scaleFrame(VideoFrame input, double newScale)
    {
        // apply scaling (if applicable)

        if (newScale == 1.0)
        {
            return input;
        }
        else
        {
            // The result is truncated toward zero. For example, 641 x 0.75 = 480.75 gives 480, and
            // 640x480 at 0.5 gives 320x240.
            int outputWidth = (int)((double)input.getWidth() * newScale);
            int outputHeight = (int)((double)input.getHeight() * newScale);

            VideoFrame output = this.nativeConverter.scale(input, outputWidth, outputHeight, this.getInterpolation());
            output.setOrientation(input.getOrientation());

            // cleanup

            input.free();

            return output;
        }
    }

    /**
     * Cleans up final resources.
     */
    @Override
    protected void onDestroy()
    {
        // clean up input image format converter

        if (this.nativeConverter != null)
        {
            // The converter is created only on the first frame, so it may not exist when destroy
            // runs before any frame.
            this.nativeConverter.destroy();
            this.nativeConverter = null;
        }
    }

    /**
     * Converts the input to the given format.
     * 
     * @param output The output frame.
     * @param input  The input image.
     */
    @Override
    protected void onFrame(VideoFrame2 output, VideoFrame input)
    {
        // initialize converter

        if (this.nativeConverter == null)
        {
            // Created lazily on first use and released in doDestroy.
            this.nativeConverter = new Native();
        }

        // Fast path: with unit scale, no rotation and equivalent formats, the frame is raised
        // unchanged. Otherwise the image is scaled down before rotating and scaled up after, so
        // rotation always works on the smaller image.
        if (this.getScale() == 1.0 && input.getOrientation() == 0 && ((InputFormat)super.getInputFormat()).matches(super.getOutputFormat()))
        {
            this.sendFrame(output);
        }
        else
        {
            // keep the input, the conversion steps release it

            input.keep();

            // convert format (if required)

            VideoFrame normalizedInput = this.normalizeInput(input);

            // get current scale

            double scale = this.getScale();

            // scale (down) (if required)

            if (scale < 1.0)
            {
                // scale

                normalizedInput = this.scaleFrame(normalizedInput, scale);
            }

            // apply rotation (if required)

            VideoFrame unpaddedFrame = this.stripPadding(normalizedInput);

            // scale (up) (if required)

            if (scale > 1.0)
            {
                // scale

                unpaddedFrame = this.scaleFrame(unpaddedFrame, scale);
            }

            // convert output format (if required)

            VideoFrame convertedFrame = this.convertOutput(unpaddedFrame);
            if (convertedFrame != null)
            {
                // output frame

                output.appendBuffer(convertedFrame);
                // The frame is freed as soon as raiseFrame returns, so consumers must not keep it
                // past this call.
                this.sendFrame(output);

                // clean up frame

                convertedFrame.free();
            }
        }
    }

    /**
     * Gets the interpolation scheme.
     */
    public int getInterpolation()
    {
        // Passed to the native scaler on every resize. The default is 0.
        return this.interpolation;
    }

    /**
     * Gets the current scale.
     */
    public double getScale()
    {
        return this.scale;
    }

    /**
     * Gets the name of this component.
     */
    @Override
    public String getKind()
    {
        return "Image Converter";
    }
}
