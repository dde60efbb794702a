/*
 * Describes a raw or encoded video frame over one or more DataBuffers held by FrameConfig, with
 * width, height, orientation and a per-plane stride array. Both constructors round odd dimensions
 * down to even and derive strides from the width and the format name via computeStrides.
 * drawCircle checks bounds with checkBounds and writes each pixel through writePixel, which picks
 * a writer by format name. Packed writers compute one byte index from the row stride and bytes per
 * pixel. Planar writers compute one index per plane and pass them to writePlanes, which converts
 * RGB to Y, U and V. blank fills buffers with a black pattern once, and clone copies the frame
 * metadata.
 */
package app.media;

/**
 * Represents a video frame.
 */
public class VideoFrame extends FrameConfig<InputFormat, VideoFrame> {

    private int height;
    /**
     * Set by blank after a successful fill so that later calls skip the work; clone carries it
     * over.
     */
    private boolean blanked;
    private int width;
    private int orientation = 0;
    /**
     * Holds one entry per plane, in bytes per row; computeStrides sizes it from the format.
     */
    private int[] strides;

    /**
     * Strides are computed from the width argument as passed, and the format's name decides how
     * many there are; an unsupported name throws here.
     */
    public VideoFrame(final int width, final int height, final DataBuffer buffer, final InputFormat format) {
        super(buffer, format);

        setWidth(width);
        setHeight(height);
        setStrides(computeStrides(width, format));
    }

    /**
     * Gets the height of the video frame.
     *
     * @return The height of the video frame.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the video orientation.
     *
     * @return The video orientation.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Gets the stride of the first buffer.
     *
     * @return The stride of the first buffer.
     */
    public int getStride() {
        // Returns the first plane's stride, or 0 when no strides are set. Encoded formats get a
        // one-entry array left at 0, so they report 0 as well.
        final int[] strides = getStrides();
        if (strides == null) {
            return 0;
        } else {
            return strides[0];
        }
    }

    /**
     * Gets the strides for each buffer in the video frame.
     *
     * @return The strides for each buffer in the video frame.
     */
    public int[] getStrides() {
        return strides;
    }

    /**
     * Gets the width of the video frame.
     *
     * @return The width of the video frame.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Throws when x is negative or x + width reaches the frame width, and does the same for y and
     * height. With a 640-wide frame, x = 600 and width 40 give 640, which is rejected, so a shape
     * must end at least one pixel inside the edge.
     */
    private void checkBounds(final int x, final int y, final int width, final int height) {
        if (x < 0 || x + width >= getWidth()) {
            throw new RuntimeException(new Exception("Invalid X"));
        }
        if (y < 0 || y + height >= getHeight()) {
            throw new RuntimeException(new Exception("Invalid Y"));
        }
    }

    /**
     * Returns the bytes per row for each plane. For width 640: RGB or BGR gives {1920}, the 32-bit
     * packed formats give {2560}, I420 or YV12 give {640, 320, 320}, and NV12 or NV21 give {640,
     * 640}, because their second plane holds interleaved U and V pairs at full width. Encoded and
     * payload formats get {0}, and any other name throws.
     */
    private int[] computeStrides(final int width, final InputFormat format) {
        int[] returnStrides = null;
        if (Equality.areEqual(format.getName(), InputFormat.rgbName()) || Equality.areEqual(format.getName(), InputFormat.bgrName())) { // pack24 and pack24_swapped  =  3 bytes per pixel

            returnStrides = new int[1];
            returnStrides[0] = width * 3;
        } else if (Equality.areEqual(format.getName(), InputFormat.argbName()) || Equality.areEqual(format.getName(), InputFormat.abgrName()) || Equality.areEqual(format.getName(), InputFormat.rgbaName()) || Equality.areEqual(format.getName(), InputFormat.bgraName())) {           // packed32  =  4 bytes per pixel

            returnStrides = new int[1];
            returnStrides[0] = width * 4;
        } else if (Equality.areEqual(format.getName(), InputFormat.i420Name()) || Equality.areEqual(format.getName(), InputFormat.yv12Name())) {           // I420 Planar and I420 Planar Swapped

            returnStrides = new int[3];
            returnStrides[0] = width;
            // Integer division rounds an odd width down, so width 641 gives a chroma stride of
            // 320.
            returnStrides[1] = width / 2;
            returnStrides[2] = returnStrides[1];
        } else if (Equality.areEqual(format.getName(), InputFormat.nv12Name()) || Equality.areEqual(format.getName(), InputFormat.nv21Name())) {           // NV 12 and 21

            returnStrides = new int[2];
            returnStrides[0] = width;
            returnStrides[1] = width;
        } else if (Equality.areEqual(format.getName(), InputFormat.vp8Name()) || Equality.areEqual(format.getName(), InputFormat.vp9Name()) || Equality.areEqual(format.getName(), InputFormat.h264Name()) || Equality.areEqual(format.getName(),PayloadFormat.getRedName()) || Equality.areEqual(format.getName(),PayloadFormat.getUlpfecName())) {

            returnStrides = new int[1];
        } else {
            throw new RuntimeException(new Exception(Messages.concat("Unsupported video format '", format.getName(), "'.")));
        }
        return returnStrides;
    }

    /**
     * Each pixel takes 4 bytes starting at y * stride + x * 4; for x = 10, y = 2 and stride 2560
     * that is 5160. The fourth byte is written as 0.
     */
    private void writeBgrxPacked(final int x, final int y, final Color2 color) {
        final DataBuffer buffer = super.getDataBuffer();

        final int lineWidth = y * getStride();

        if (lineWidth + x * 3 + 3 >= buffer.getLength() || x >= getWidth()) {
            throw new RuntimeException(new Exception("X and Y are outside the bounds of the VideoBuffer."));
        }

        final int index = lineWidth + x * 4;

        buffer.writeByteAt(color.getBlue(), index + 0); // B
        buffer.writeByteAt(color.getGreen(), index + 1); // G
        buffer.writeByteAt(color.getRed(), index + 2); // R
        buffer.writeByteAt(0, index + 3);  // X
    }

    /**
     * Uses the same 4-byte pixel as writeBgrxPacked, with the zero byte first, then blue, green
     * and red.
     */
    private void writeXbgrPacked(final int x, final int y, final Color2 color) {
        final DataBuffer buffer = super.getDataBuffer();

        final int lineWidth = y * getStride();

        if (lineWidth + x * 3 + 3 >= buffer.getLength() || x >= getWidth()) {
            throw new RuntimeException(new Exception("X and Y are outside the bounds of the VideoBuffer."));
        }

        final int index = lineWidth + x * 4;

        buffer.writeByteAt(0, index + 0); // X
        buffer.writeByteAt(color.getBlue(), index + 1); // B
        buffer.writeByteAt(color.getGreen(), index + 2); // G
        buffer.writeByteAt(color.getRed(), index + 3); // R
    }

    /**
     * Uses the same 4-byte pixel, with the zero byte first, then red, green and blue.
     */
    private void writeXrgbPacked(final int x, final int y, final Color2 color) {
        final DataBuffer buffer = super.getDataBuffer();

        final int lineWidth = y * getStride();

        if (lineWidth + x * 3 + 3 >= buffer.getLength() || x >= getWidth()) {
            throw new RuntimeException(new Exception("X and Y are outside the bounds of the VideoBuffer."));
        }

        final int index = lineWidth + x * 4;

        buffer.writeByteAt(0, index + 0); // X
        buffer.writeByteAt(color.getRed(), index + 1); // R
        buffer.writeByteAt(color.getGreen(), index + 2); // G
        buffer.writeByteAt(color.getBlue(), index + 3); // B
    }

    /**
     * Uses the same 4-byte pixel, with red, green and blue, then the zero byte.
     */
    private void writeRgbxPacked(final int x, final int y, final Color2 color) {
        final DataBuffer buffer = super.getDataBuffer();

        final int lineWidth = y * getStride();

        if (lineWidth + x * 3 + 3 >= buffer.getLength() || x >= getWidth()) {
            throw new RuntimeException(new Exception("X and Y are outside the bounds of the VideoBuffer."));
        }

        final int index = lineWidth + x * 4;

        buffer.writeByteAt(color.getRed(), index + 0); // R
        buffer.writeByteAt(color.getGreen(), index + 1); // G
        buffer.writeByteAt(color.getBlue(), index + 2); // B
        buffer.writeByteAt(0, index + 3);  // X
    }

    /**
     * The xOff values are the row strides of the Y, U and V planes, and the yOff values are where
     * each plane starts. In one buffer the U plane follows the stride * height bytes of Y, and V
     * starts a quarter of that further on, at 1.25 times, because each chroma sample covers a 2 by
     * 2 block. With three buffers, each plane starts at 0 with its own stride.
     */
    private void writeI420Planes(final int x, final int y, final Color2 color) {
        int xOff1, xOff2, xOff3;
        int yOff1, yOff2, yOff3;
        int m1, m2, m3;
        DataBuffer buffer1, buffer2, buffer3;

        if (ArrayLengths.objectLength(super.getDataBuffers()) == 1) {
            buffer1 = super.getDataBuffer();
            buffer2 = super.getDataBuffer();
            buffer3 = super.getDataBuffer();
            xOff1 = getStride();
            xOff2 = getStride() / 2;
            xOff3 = getStride() / 2;
            yOff1 = 0;
            yOff2 = getStride() * getHeight();
            yOff3 = (int) (getStride() * getHeight() * 1.25);
        } else {
            buffer1 = super.getDataBuffers()[0];
            buffer2 = super.getDataBuffers()[1];
            buffer3 = super.getDataBuffers()[2];
            xOff1 = getStrides()[0];
            xOff2 = getStrides()[1];
            xOff3 = getStrides()[2];
            yOff1 = 0;
            yOff2 = 0;
            yOff3 = 0;
        }

        // Chroma indexes halve x and y. For stride 640, height 480, one buffer and pixel (10, 5):
        // m1 = 3210, m2 = 2 * 320 + 5 + 307200 = 307845, and m3 = 640 + 5 + 384000 = 384645.
        m1 = (y * xOff1) + x + yOff1;
        m2 = ((y / 2) * xOff2) + (x / 2) + yOff2;
        m3 = ((y / 2) * xOff3) + (x / 2) + yOff3;

        writePlanes(color, buffer1, buffer2, buffer3, m1, m2, m3);
    }

    /**
     * Writes Y at full resolution and writes U and V into one interleaved plane, where each 2 by 2
     * block has a byte pair with U first.
     */
    private void writeNv12Planes(final int x, final int y, final Color2 color) {
        int xOff1, xOff2, yOff1, yOff2;
        int uOff, vOff;
        int m1, m2;
        DataBuffer yBuffer, uvBuffer;

        // yOff1 and yOff2 are the start offsets of the U and V samples
        if (ArrayLengths.objectLength(super.getDataBuffers()) == 1) {
            yBuffer = super.getDataBuffer();
            uvBuffer = super.getDataBuffer();
            xOff1 = getStride();
            xOff2 = getStride();
            yOff1 = getStride() * getHeight();
            yOff2 = getStride() * getHeight();
        } else {
            yBuffer = super.getDataBuffers()[0];
            uvBuffer = super.getDataBuffers()[1];
            xOff1 = getStrides()[0];
            xOff2 = getStrides()[1];
            yOff1 = 0;
            yOff2 = 0;
        }

        m1 = (y * xOff1) + x;
        // Multiplying (x / 2) by 2 lands on the even byte of the pair. For stride 640, height 480,
        // one buffer and pixel (10, 5): m2 = 1280 + 10 = 1290, so U goes to 308490 and V to
        // 308491.
        m2 = (((int) (y / 2)) * xOff2) + ((x / 2) * 2);
        uOff = 0;
        vOff = 1;

        writePlanes(color, yBuffer, uvBuffer, uvBuffer, m1, yOff1 + m2 + uOff, yOff2 + m2 + vOff);
    }

    /**
     * Works like writeNv12Planes with the pair order reversed: V goes to the even byte and U to
     * the odd one.
     */
    private void writeNv21Planes(final int x, final int y, final Color2 color) {
        int xOff1, xOff2, yOff1, yOff2;
        int uOff, vOff;
        int m1, m2;
        DataBuffer yBuffer, uvBuffer;

        // yOff1 and yOff2 are the start offsets of the U and V samples
        if (ArrayLengths.objectLength(super.getDataBuffers()) == 1) {
            yBuffer = super.getDataBuffer();
            uvBuffer = super.getDataBuffer();
            xOff1 = getStride();
            xOff2 = getStride();
            yOff1 = getStride() * getHeight();
            yOff2 = getStride() * getHeight();
        } else {
            yBuffer = super.getDataBuffers()[0];
            uvBuffer = super.getDataBuffers()[1];
            xOff1 = getStrides()[0];
            xOff2 = getStrides()[1];
            yOff1 = 0;
            yOff2 = 0;
        }

        m1 = (y * xOff1) + x;
        m2 = (((int) (y / 2)) * xOff2) + ((x / 2) * 2);
        uOff = 1;
        vOff = 0;

        writePlanes(color, yBuffer, uvBuffer, uvBuffer, m1, yOff1 + m2 + uOff, yOff2 + m2 + vOff);
    }

    /**
     * Dispatches by format name only, so encoded formats that computeStrides accepts fall through
     * to the final branch and throw.
     */
    private void writePixel(final int x, final int y, final Color2 color) {
        if (Equality.areEqual(super.getFormat().getName(), InputFormat.i420Name())) {            // I420 Planar
            writeI420Planes(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.yv12Name())) {     // I420 Planar Swapped
            writeI420SwappedPlanes(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.nv12Name())) {     // NV 12
            writeNv12Planes(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.nv21Name())) {     // NV 21
            writeNv21Planes(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.rgbName())) {     // pack24
            writePacked24(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.bgrName())) {     // pack24_swapped
            writePacked24Swapped(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.bgraName())) {     // packed32_bgrx
            writeBgrxPacked(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.abgrName())) {     // packed32_xbgr
            writeXbgrPacked(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.rgbaName())) {    // packed32_rgbx
            writeRgbxPacked(x, y, color);
        } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.argbName())) {     // packed32_xrgb
            writeXrgbPacked(x, y, color);
        } else {
            throw new RuntimeException(new Exception("Unsupported video format."));
        }
    }

    /**
     * Each pixel takes three bytes at y * stride + x * 3. The check requires the last of the three
     * bytes to lie inside the buffer and x to be below the width.
     */
    private void writePacked24(final int x, final int y, final Color2 color) {
        final DataBuffer buffer = super.getDataBuffer();
        final int index = (y * getStride()) + (x * 3);

        if (index + 2 >= buffer.getLength() || x >= getWidth()) {
            throw new RuntimeException(new Exception("X and Y are outside the bounds of the VideoBuffer."));
        }

        buffer.writeByteAt(color.getRed(), index + 0);
        buffer.writeByteAt(color.getGreen(), index + 1);
        buffer.writeByteAt(color.getBlue(), index + 2);
    }

    /**
     * Uses the same index and checks as writePacked24, with blue first and red last.
     */
    private void writePacked24Swapped(final int x, final int y, final Color2 color) {
        final DataBuffer buffer = super.getDataBuffer();
        final int index = (y * getStride()) + (x * 3);

        if (index + 2 >= buffer.getLength() || x >= getWidth()) {
            throw new RuntimeException(new Exception("X and Y are outside the bounds of the VideoBuffer."));
        }

        buffer.writeByteAt(color.getBlue(), index + 0);
        buffer.writeByteAt(color.getGreen(), index + 1);
        buffer.writeByteAt(color.getRed(), index + 2);
    }

    /**
     * All three indexes are checked before any write, so an out-of-range chroma index also leaves
     * the luma plane untouched. In NV layouts, buffer2 and buffer3 are the same interleaved
     * buffer.
     */
    private void writePlanes(final Color2 color, final DataBuffer buffer1, final DataBuffer buffer2, final DataBuffer buffer3, final int m1, final int m2, final int m3) {
        if (m1 >= buffer1.getLength() || m2 >= buffer2.getLength() || m3 >= buffer3.getLength()) {
            throw new RuntimeException(new Exception("X and Y are outside the bounds of the VideoBuffer."));
        }

        buffer1.writeByteAt(computeY(color.getRed(), color.getGreen(), color.getBlue()), m1);
        buffer2.writeByteAt(computeU(color.getRed(), color.getGreen(), color.getBlue()), m2);
        buffer3.writeByteAt(computeV(color.getRed(), color.getGreen(), color.getBlue()), m3);
    }

    /**
     * YV12 stores V before U. U values written through buffer2 therefore go to the third buffer,
     * or to the 1.25 offset in a single buffer, while V goes to the second buffer or to the stride
     * * height offset.
     */
    private void writeI420SwappedPlanes(final int x, final int y, final Color2 color) {
        int xOff1, xOff2, xOff3;
        int yOff1, yOff2, yOff3;
        int m1, m2, m3;
        DataBuffer buffer1, buffer2, buffer3;

        if (ArrayLengths.objectLength(super.getDataBuffers()) == 1) {
            buffer1 = super.getDataBuffer();
            buffer2 = super.getDataBuffer();
            buffer3 = super.getDataBuffer();
            xOff1 = getStride();
            xOff2 = getStride() / 2;
            xOff3 = getStride() / 2;
            yOff1 = 0;
            yOff2 = (int) (getStride() * getHeight() * 1.25);
            yOff3 = getStride() * getHeight();
        } else {
            buffer1 = super.getDataBuffers()[0];
            buffer2 = super.getDataBuffers()[2];
            buffer3 = super.getDataBuffers()[1];
            xOff1 = getStrides()[0];
            xOff2 = getStrides()[2];
            xOff3 = getStrides()[1];
            yOff1 = 0;
            yOff2 = 0;
            yOff3 = 0;
        }

        m1 = (y * xOff1) + x + yOff1;
        m2 = ((y / 2) * xOff2) + (x / 2) + yOff2;
        m3 = ((y / 2) * xOff3) + (x / 2) + yOff3;

        writePlanes(color, buffer1, buffer2, buffer3, m1, m2, m3);
    }

    /**
     * Takes a weighted sum using the BT.601 luma weights, truncates it toward zero and narrows it
     * to a byte; pure red (255, 0, 0) gives 76.
     */
    private static byte computeY(final int r, final int g, final int b) {
        return (byte) ((0.299 * r) + (0.587 * g) + (0.114 * b));
    }

    /**
     * Applies chroma weights without any offset; the double is truncated to int and then narrowed
     * to byte, so pure red gives -37.
     */
    private static byte computeU(final int r, final int g, final int b) {
        return (byte) ((-0.147 * r) - (0.289 * g) + (0.436 * b));
    }

    /**
     * Pure red gives 156, which the narrowing to byte stores as -100, the same bit pattern as
     * unsigned 156.
     */
    private static byte computeV(final int r, final int g, final int b) {
        return (byte) ((0.615 * r) - (0.515 * g) - (0.100 * b));
    }

    /**
     * Sets the height of the video frame.
     *
     * @param value The height of the video frame.
     */
    public void setHeight(final int value) {
        // Odd positive values are rounded down, so 481 becomes 480. Zero, -1 and other negatives
        // are stored unchanged, since a negative odd value leaves a remainder of -1.
        if (value != -1 && value % 2 > 0) { // force dimensions to be multiple of 2
            this.height = value - 1;
        } else {
            this.height = value;
        }
    }

    /**
     * Sets the video orientation.
     *
     * @param value The video orientation.
     */
    public void setOrientation(final int value) {
        // Any other value throws and leaves the previous orientation in place.
        if (value == 0 || value == 90 || value == 180 || value == 270) {
            orientation = value;
        } else {
            throw new RuntimeException(new Exception("Video orientation can only be 0, 90, 180 or 270."));
        }
    }

    /**
     * Sets the strides for each buffer in the video frame.
     *
     * @param value The strides for each buffer in the video frame.
     */
    public void setStrides(final int[] value) {
        // The array is stored as given, so later changes the caller makes to it show up in the
        // frame.
        strides = value;
    }

    /**
     * Sets the width of the video frame.
     *
     * @param value The width of the video frame.
     */
    public void setWidth(final int value) {
        // Uses the same rounding as setHeight, so 641 becomes 640.
        if (value != -1 && value % 2 > 0) {  // force dimensions to be multiple of 2
            this.width = value - 1;
        } else {
            this.width = value;
        }
    }

    /**
     * Class representing a video frame.
     *
     * @param width    The width of the video frame.
     * @param height   The height of the video frame.
     * @param buffers  The buffers that contain the video frame data.
     * @param inputFormat The video frame format.
     */
    public VideoFrame(final int width, final int height, final DataBuffer[] buffers, final InputFormat inputFormat) {
        // Does the same setup as the single-buffer constructor, with the planes passed as separate
        // buffers.
        super(buffers, inputFormat);

        setWidth(width);
        setHeight(height);
        setStrides(computeStrides(width, inputFormat));
    }

    /**
     * Blanks the VideoFrame.
     */
    @Override
    public boolean blank() {

        // A frame that is already blanked returns true without touching the buffers. A format with
        // no fill pattern returns false and stays unblanked, so a later call tries again.
        if (!blanked) {
            if (Equality.areEqual(super.getFormat().getName(), InputFormat.rgbName()) || Equality.areEqual(super.getFormat().getName(), InputFormat.bgrName())) {           // pack24 and pack24_swapped

                super.getDataBuffer().fill((byte)0);
            } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.rgbaName()) || Equality.areEqual(super.getFormat().getName(), InputFormat.bgraName())) {     // packed32_rgbx or packed32_bgrx

                final DataBuffer buffer = super.getDataBuffer();

                // Steps over 4-byte pixels, zeroing the three color bytes and setting the fourth
                // byte to 255.
                for (int index = 0; index < buffer.getLength(); index += 4) {
                    buffer.fillRange((byte)0, index, 3);
                    buffer.fillRange(ByteUtils.toByte(255), index + 3, 1);
                }
            } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.argbName()) || Equality.areEqual(super.getFormat().getName(), InputFormat.abgrName())) { // packed32_xrgb or packed32_xbgr

                final DataBuffer buffer = super.getDataBuffer();

                // Here the first byte of each pixel is the one set to 255, and the next three are
                // zeroed.
                for (int index = 0; index < buffer.getLength(); index += 4) {
                    buffer.fillRange(ByteUtils.toByte(255), index, 1);
                    buffer.fillRange((byte)(0), index + 1, 3);
                }
            } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.i420Name()) || Equality.areEqual(super.getFormat().getName(), InputFormat.yv12Name())) {           // I420 or I420 swapped

                final DataBuffer[] buffers =  super.getDataBuffers();

                // Luma is filled with 0 and chroma with the midpoint 128; missing or null planes
                // are skipped.
                if (ArrayLengths.objectLength(buffers) > 0 && buffers[0] != null) {
                    buffers[0].fill((byte)0);
                }
                if (ArrayLengths.objectLength(buffers) > 1 && buffers[1] != null) {
                    buffers[1].fill(ByteUtils.toByte(128));
                }
                if (ArrayLengths.objectLength(buffers) > 2 && buffers[2] != null) {
                    buffers[2].fill(ByteUtils.toByte(128));
                }
            } else if (Equality.areEqual(super.getFormat().getName(), InputFormat.nv12Name()) || Equality.areEqual(super.getFormat().getName(), InputFormat.nv21Name())) {     // NV 12 or NV 21

                final DataBuffer[] buffers = super.getDataBuffers();

                if (ArrayLengths.objectLength(buffers) > 0 && buffers[0] != null) {
                    buffers[0].fill((byte)0);
                }

                if (ArrayLengths.objectLength(buffers) > 1 && buffers[1] != null) {
                    buffers[1].fill(ByteUtils.toByte(128));
                }
            } else {
                return false;
            }

            blanked = true;
        }

        return true;
    }

    /**
     * Creates a copy of the VideoFrame.
     *
     * @return The clone of the VideoFrame.
     */
    @Override
    public VideoFrame clone() {
        // The strides array is passed by reference, so the clone and this frame share it. setWidth
        // and setHeight receive values that are already even, so they are copied as is.
        final VideoFrame clone = super.clone();
        clone.setStrides(getStrides());
        clone.setWidth(getWidth());
        clone.setHeight(getHeight());
        clone.setOrientation(getOrientation());
        clone.blanked = blanked;
        return clone;
    }

    /**
     * Leaves dimensions, strides and orientation at their defaults; only createInstance uses it.
     */
    private VideoFrame() {
        super();
    }

    @Override
    protected VideoFrame createInstance() {
        return new VideoFrame();
    }

    /**
     * Draws a circle on the video frame.
     *
     * @param x     The X coordinate of the circle.
     * @param y     The Y coordinate of the circle.
     * @param diameter The circle diameter.
     * @param height The circle height.
     * @param color The circle color.
     * @param filled Indicates if the circle should be filled with the color.
     */
    public void drawCircle(final int x, final int y, final int diameter, final int height, final Color2 color, final boolean filled) {
        // Bounds are checked against the bounding box before drawing, but each pixel is still
        // written separately and can still throw from the writers.
        checkBounds(x, y, diameter, height);

        // The radius comes from height alone and is used on both axes, while diameter only sets
        // the horizontal center. For x = 100, y = 50, and height and diameter of 40: the radius is
        // 20, the center is (120, 70), and angle 0 gives the point (140, 70).
        final int radius = (int)(height / 2);
        final int cX = x + (int)(diameter / 2);
        final int cY = y + radius;
        // The angle step is 2π divided by a quarter of diameter * height, with the integer
        // division done first. For diameter and height of 40 that is 2π / 400, about 0.0157
        // radians. A product below 4 divides by zero as a double, which gives an infinite step and
        // a single point at angle 0.
        final double iterator = (MathUtil.piValue() * 2d) / ((diameter * height) / 4);

        for (double angle = 0.0; angle < MathUtil.piValue() * 2d; angle+=iterator) {
            int x2 = (int)(MathUtil.cosine(angle) * radius) + cX;
            // Subtracting the sine moves the point up as the angle grows, because row numbers
            // increase downward.
            int y2 = cY - (int)(radius * MathUtil.sine(angle));
            if (filled) {
                // In filled mode, each point's row gets a horizontal run between the center column
                // and the edge point, excluding the end column.
                if (cX < x2) {
                    for (int px = cX; px < x2; px++) {
                        writePixel(px, y2, color);
                    }
                } else {
                    for (int px = x2; px < cX; px++) {
                        writePixel(px, y2, color);
                    }
                }
            } else {
                writePixel(x2, y2, color);
            }
        }

    }
}
