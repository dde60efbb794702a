/*
 * Base video decoder stage that tracks keyframes. While the stage is enabled and no keyframe has
 * been seen, each incoming frame is tested. A keyframe clears the need, and any other frame
 * triggers a keyframe request sent as a control frame. Outgoing frames are counted, and the first
 * one carrying a buffer fixes the start time.
 */
package app.media;

import app.sdp.FormatConfigurator;

public abstract class VideoDecoder extends Codec2 {

    private LongCounter sentFrameCount;
    /**
     * Volatile, so writes from requestKeyframe and onFrame are seen by other threads.
     */
    private volatile boolean keyframeReceived = false;
    private boolean enabled = true;
    /**
     * -1 marks that no frame with a buffer has been sent yet.
     */
    private long startTime = -1L;

    public VideoDecoder(InputFormat inputFormat, InputFormat outputFormat) {
        super(inputFormat, outputFormat);

        this.sentFrameCount = new LongCounter();
    }

    @Override
    protected ErrorInfo findSelf(FormatConfigurator format, boolean append, boolean forceReset) {
        // Only a forced reset looks up the rtpmaps of the input format in the media description.
        // No error is ever returned.
        if (forceReset)
            format.getRtpMaps(super.getInputFormat().getName(), super.getInputFormat().getClockRate(), super.getInputFormat().getEncodingName());

        return null;
    }

    @Override
    protected void onFrame(VideoFrame2 buffer, VideoFrame value) {
        if (this.needsKeyframe()) {
            if (this.isKeyframe(value.getDataBuffer()))
                this.keyframeReceived = true;
            else {
                // Every non-key frame before the first keyframe sends another request, one per
                // frame.
                this.requestKeyframe("Decoder needs keyframe.");
            }
        }
    }

    protected boolean needsKeyframe() {
        return this.isEnabled() && !this.keyframeReceived;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    protected void sendFrame(VideoFrame2 frame) {
        VideoFrame bufferFrame = frame.getLastBuffer();

        if (bufferFrame != null) {
            if (this.startTime == -1L)
                this.startTime = DateUtil.toTicks(DateUtil.now2());
            this.onFrameHeight(bufferFrame.getHeight());
            this.onFrameWidth(bufferFrame.getWidth());
        }
        this.sentFrameCount.increment();
        super.sendFrame(frame);
    }

    protected void requestKeyframe(String debugMessage) {
        SctpLog.debug(Messages.format("VideoDecoder raising PLI Control Frame. {0}", debugMessage));
        super.sendControl(new IntegerElement());
        // Clearing the flag after a request makes onFrame wait for a new keyframe, even if one
        // arrived earlier.
        this.keyframeReceived = false;
    }

    protected abstract boolean isKeyframe(DataBuffer info);

    private void onFrameWidth(int value) {
    }

    private void onFrameHeight(int value) {
    }

}
