/*
 * Reassembles VP9 video through the base depacketizer: each fragment is wrapped in a Vp9Payload,
 * and Vp9FrameCheck decides whether a frame buffer is a keyframe.
 */
package f.d3.vp9;

import app.media.DataBuffer;
import app.media.VideoDepacketizer;

public class Vp9Depacketizer extends VideoDepacketizer<Vp9Payload> {

  @Override
  protected boolean checkKeyframe(DataBuffer frame) {
    return Vp9FrameCheck.isKeyFrame(frame);
  }

  @Override
  protected Vp9Payload createFragment(DataBuffer fragment) {
    return new Vp9Payload(fragment);
  }

  @Override
  protected void onDestroy() {

  }

  @Override
  public String getKind() {
    return "VP9 Depacketizer";
  }

  public Vp9Depacketizer() {
    super(new Vp9Defaults());
  }
}
