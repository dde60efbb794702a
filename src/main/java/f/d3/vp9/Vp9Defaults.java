package f.d3.vp9;

import app.media.InputFormat;

/**
 * Built from InputFormat.getDefault() and adds no VP9-specific settings of its own.
 */
public class Vp9Defaults extends InputFormat {
  public Vp9Defaults() {
    super(InputFormat.createI420());
  }
}
