package f.d3.vp9;

import app.media.DataBuffer;
import app.media.BitReader;

/**
 * Class containing static functions used to detect VP9 features.
 */
public class Vp9FrameCheck {
  /**
   * Checks if a keyframe is present within the given VP9 frame
   *
   * @param frame A VP9 Frame
   * @return True if a Keyframe is present, otherwise false
   */
  public static boolean isKeyFrame(DataBuffer frame) {

    // Null frames and frames of 10 bytes or fewer return false without being read.
    if (frame != null && frame.getLength() > 10) {
      BitReader reader = new BitReader(frame);
      // the first two bits must hold the value 2
      int frameMarker = reader.readTwoBits();
      // Any other value throws instead of returning false, so callers see non-VP9 data as an
      // exception.
      if (frameMarker != 2) {
        throw new RuntimeException(new Exception("Not a VP9 frame."));
      }

      // a third flag bit is read only when the first two are set
      if (reader.readBoolean()) {
        if (reader.readBoolean()) reader.readBoolean();
      }

      // keyframe only when both following bits are clear
      boolean showExistingFrame = reader.readBoolean();
      if (!showExistingFrame)
        return !reader.readBoolean();

    }
    return false;
  }
}
