/*
 * Passes each video frame on to outputFrame, optionally marking it with a blinking debug circle. A
 * stopwatch is started by the first frame and stopped and dropped by releaseResources, so the next
 * frame starts a fresh one. While the debug overlay is on, frames in the second half of each
 * four-second cycle are copied and marked, leaving the incoming frame untouched.
 */
package app.media;

/**
 * Overlay video processor.
 */
public abstract class OverlayVideoProcessor extends VideoProcessor
{
    /**
     * @link aggregation
     * @associates <{app.media.Stopwatch}>
     * @supplierCardinality 0..1
     */
    private Stopwatch timer;

    public OverlayVideoProcessor(InputFormat format)
    {
        super(format);
    }

    @Override
    protected void releaseResources()
    {
        if (timer != null)
        {
            timer.stop();
            timer = null;
        }
    }

    private boolean debugOverlay;

    /**
     * Whether to render debug overlay.
     *
     * @return Whether to render debug overlay.
     */
    public boolean isDebugOverlay()
    {
        return this.debugOverlay;
    }

    public abstract Object getSource();

    @Override
    protected void handleBuffer(VideoFrame2 source, VideoFrame frame)
    {
        if (timer == null)
        {
            timer = new Stopwatch();
            timer.start();
        }

        if (this.isDebugOverlay())
        {
            // Whole seconds are used: at 5.3 s, 5 % 4 = 1 so no circle is drawn; from 6.0 s, 6 % 4
            // = 2, the circle is drawn through 7.9 s.
            long elapsedSeconds = (timer.getElapsedNanos() / Stopwatch.getNanosPerSecond());
            if (elapsedSeconds % 4 >= 2)
            {
                final VideoFrame originalFrame = frame;

                frame = frame.clone();
                // The copy gets freshly allocated buffers filled from the original's, so drawing
                // changes only the copy.
                frame.setDataBuffers(new DataBuffer[ArrayLengths.objectLength(originalFrame.getDataBuffers())]);
                for (int i = 0; i < ArrayLengths.objectLength(originalFrame.getDataBuffers()); i++)
                {
                    frame.getDataBuffers()[i] = DataBuffer.allocate(originalFrame.getDataBuffers()[i].getLength());
                    frame.getDataBuffers()[i].copyFrom(originalFrame.getDataBuffers()[i], 0);
                }

                if (this.isFlipped())
                {
                    // For a 640x480 frame the first two arguments are (600, 440) when flipped and
                    // (20, 440) otherwise.
                    frame.drawCircle(originalFrame.getWidth() - 40, originalFrame.getHeight() - 40, 20, 20, Color2.defaultColor(), true);
                }
                else
                {
                    frame.drawCircle(20, originalFrame.getHeight() - 40, 20, 20, Color2.defaultColor(), true);
                }
            }
        }

        this.outputFrame(frame);
    }

    protected abstract void outputFrame(VideoFrame frame);
    public abstract boolean isFlipped();
}
