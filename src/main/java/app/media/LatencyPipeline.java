/*
 * Codec stage that puts the subclass into low-latency mode when an integer control packet arrives.
 * It records the time of the first frame that carries a buffer and counts every frame sent. Frames
 * then continue to the base class after these per-frame steps.
 */
package app.media;

import app.sdp.FormatConfigurator;

public abstract class LatencyPipeline extends Codec2 {

    private long startTime;
    private LongCounter sentFrameCount;

    public LatencyPipeline(InputFormat inputFormat, InputFormat outputFormat) {
        super(inputFormat, outputFormat);
        // A value of -1 means no frame with a buffer has been seen yet; processFrame sets it only
        // once.
        startTime = -1;
        sentFrameCount = new LongCounter();
    }

    @Override
    protected void onControl(BufferedPacket[] packets) {
        for (BufferedPacket packet : packets) {
            // Any integer element in the batch turns the mode on, and nothing in this class turns
            // it off.
            if (packet instanceof IntegerElement) {
                setLowLatencyMode(true);
            }
        }
    }

    @Override
    public int getOrder() {
        return -1;
    }

    @Override
    protected ErrorInfo findSelf(FormatConfigurator iface, boolean b, boolean b1) {

        // Only when the third flag is set are the rtpmaps of the output format looked up in the
        // media description. The result is always null.
        if (b1) {
            iface.getRtpMaps(
                    super.getOutputFormat().getName(),
                    super.getOutputFormat().getClockRate(),
                    super.getOutputFormat().getEncodingName()
            );
        }

        return null;
    }


    @Override
    public boolean processFrame(VideoFrame2 frame) {
        // Frames without a first buffer skip the timestamp and the size hooks but are still passed
        // to the base.
        VideoFrame i = frame.getFirstBuffer();

        if (i != null) {
            if (startTime == -1) {
                startTime = DateUtil.toTicks(DateUtil.now2());
            }

            applyBitRate(i.getWidth());
            applyChannelCount(i.getHeight());
        }

        return super.processFrame(frame);
    }

    @Override
    protected void sendFrame(VideoFrame2 frame) {
        // The frame is counted before the base send, so a send that throws is still counted.
        sentFrameCount.increment();

        super.sendFrame(frame);
    }

    private void applyChannelCount(int height) {

    }

    private void applyBitRate(int width) {

    }

    public abstract void setLowLatencyMode(boolean b);

}
