/*
 * Reassembles video frames from packets that arrive in strictly increasing extended sequence
 * order. A subclass wraps each packet as a fragment, and fragments pile up until the first reports
 * isActive and the last reports isReady. The pieces are then concatenated into a pooled buffer and
 * either emitted or dropped, depending on keyframe state. A sequence gap discards the pending
 * fragments and calls requestKeyframe, which clears keyframeFound, so output pauses until
 * checkKeyframe accepts a new frame.
 */
package app.media;

import java.util.ArrayList;
import app.sdp.FormatConfigurator;

public abstract class VideoDepacketizer<TFragment extends MediaConfig> extends Codec2 {
  public VideoDepacketizer(InputFormat format) {
    // The input side is marked packetized and the output side is not.
    super(cloneWithFlag(format, true), cloneWithFlag(format, false));
    // This creates the fragment list and counters and sets enabled to true. keyframeFound and
    // lastSequence come from their field initializers.
    initFields();
  }
  private static InputFormat cloneWithFlag(InputFormat value, boolean truth) {
    InputFormat result = value.clone();
    result.setPacketized(truth);
    return result;
  }
  /**
   * Only when streamView is set does it query the configurator with the input format's name, clock
   * rate and encoding name. The result is discarded, and null is always returned.
   */
  @Override protected ErrorInfo findSelf(FormatConfigurator config, boolean upstreamChanged, boolean streamView) {
    if (streamView)
      config.getRtpMaps(super.getInputFormat().getName(), super.getInputFormat().getClockRate(), super.getInputFormat().getEncodingName());
    return null;
  }
  @Override protected void onFrame(VideoFrame2 outputs, VideoFrame incoming) {
    long newSequenceID = incoming.getExtendedSequenceNumber();
    // On the first packet lastSequence is primed one below it. For example, packet 100 sets it to
    // 99, so the gap check sees a difference of 1.
    if (lastSequence == -1)
      lastSequence = newSequenceID - 1;
    // Duplicates and late packets are rejected here, not reordered.
    if (newSequenceID <= lastSequence)
      throw new RuntimeException(new Exception("Video depacketizer cannot process unordered packets."));
    TFragment fragment = createFragment(incoming.getDataBuffer());
    // The fragment holds its buffer until it is assembled or discarded, and each of those paths
    // frees it.
    fragment.getBuffer().keep();
    // A gap, such as last 100 and new 103, loses part of a frame. The pending fragments are freed
    // and a dropped frame is counted. A new fragment that is not active cannot start a frame, so
    // it is freed and the method returns.
    if ((newSequenceID - lastSequence) > 1) {
      requestKeyframe("Video depacketizer needs keyframe.");
      for (TFragment obsoleteFragment : fragments) {
        obsoleteFragment.getBuffer().free();
        obsoleteFragment.reset();
      }
      fragments.clear();
      frameCount.increment();
      discardCount.increment();
      droppedFrameCount.increment();
      if (!fragment.isActive()) {
        fragment.getBuffer().free();
        return;
      }
    }
    lastSequence = newSequenceID;
    TFragment firstFragment = null;
    TFragment lastFragment = null;
    // With nothing pending, a fragment that is not active cannot begin a frame, so it is counted
    // as discarded and freed.
    if (ListUtils.size(fragments) == 0 && !fragment.isActive()) {
      frameCount.increment();
      discardCount.increment();
      SctpLog.debug(MessageFormatter.format("Video depacketizer is ignoring unrecognized video packet ({0} bytes).", IntText.toText(fragment.getBuffer().getLength())));
      fragment.getBuffer().free();
    }
    else {
      fragments.add(fragment);
      ListUtils.toList(fragments);
      firstFragment = fragments.get(0);
      ListUtils.toList(fragments);
      lastFragment = fragments.get(ListUtils.size(fragments) - 1);
      // A complete frame needs an active first fragment and a ready last one.
      if (firstFragment.isActive() && lastFragment.isReady()) {
        int resultLength = 0;
        for (TFragment fragmentInfo : fragments) {
          resultLength += fragmentInfo.getBuffer().getLength();
        }
        // The buffer is sized to the sum of the fragment lengths. For example, fragments of 1200,
        // 1200 and 300 bytes take a 2700-byte buffer.
        DataBuffer buffer = DataBufferPool.getInstance().take(resultLength);
        int bufferCursor = 0;
        for (TFragment fragmentInfo : fragments) {
          IntHolder offsetHolder = new IntHolder(bufferCursor);
          // The holder comes back advanced past the copied bytes, which moves the cursor to the
          // next fragment's start.
          buffer.copyFromChecked(fragmentInfo.getBuffer(), bufferCursor, offsetHolder);
          bufferCursor = offsetHolder.getValue();
          fragmentInfo.getBuffer().free();
          fragmentInfo.reset();
        }
        fragments.clear();
        // While enabled and no keyframe has been seen, an assembled frame that passes
        // checkKeyframe sets keyframeFound. Otherwise another keyframe is requested.
        if (canEmitFrame()) {
          if (checkKeyframe(buffer)) {
            keyframeFound = true;
          }
          else {
            requestKeyframe("Video depacketizer needs keyframe.");
          }
        }
        frameCount.increment();
        // Frames are dropped while enabled and still waiting for a keyframe. Once a keyframe is
        // found, or when disabled, they are emitted.
        if (canEmitFrame()) {
          droppedFrameCount.increment();
        }
        else {
          outputs.appendBuffer(new VideoFrame(incoming.getWidth(), incoming.getHeight(), buffer, super.getOutputFormat()));
          sendFrame(outputs);
        }
        // The pooled buffer is freed here whether the frame was emitted or dropped.
        buffer.free();
      }
      else {
        ListUtils.toList(fragments);
        // A ready last fragment without an active first one can never complete, so the whole
        // pending set is freed. Otherwise the method waits for more packets.
        if (fragments.get(ListUtils.size(fragments) - 1).isReady()) {
          for (TFragment fragmentInfo : fragments) {
            fragmentInfo.getBuffer().free();
            fragmentInfo.reset();
          }
          fragments.clear();
        }
      }
    }
  }
  protected boolean canEmitFrame() {
    return this.isEnabled() && !keyframeFound;
  }
  /**
   * checkKeyframe accepting an assembled frame sets this, and every requestKeyframe clears it.
   */
  private volatile boolean keyframeFound = false;
  /**
   * -1 marks that no packet has been seen yet.
   */
  private long lastSequence = -1;
  private ArrayList<TFragment> fragments;
  private boolean enabled;
  private LongCounter frameCount;
  private LongCounter droppedFrameCount;
  private LongCounter discardCount;
  public boolean isEnabled() {
    return this.enabled;
  }
  protected abstract boolean checkKeyframe(DataBuffer dataBuffer);
  /**
   * Sends an IntegerElement control and clears keyframeFound, so frames are held back again until
   * checkKeyframe succeeds.
   */
  protected void requestKeyframe(String reason) {
    super.sendControl(new IntegerElement());
    keyframeFound = false;
  }
  protected abstract TFragment createFragment(DataBuffer buffer);
  private void initFields() {
    this.fragments = new ArrayList<TFragment>();
    this.enabled = true;
    this.frameCount = new LongCounter();
    this.droppedFrameCount = new LongCounter();
    this.discardCount = new LongCounter();
  }
}
