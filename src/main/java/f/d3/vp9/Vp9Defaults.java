package f.d3.vp9;

import app.media.InputFormat;

/**
 * The VP9 format (90 kHz clock); adds no VP9-specific settings of its own.
 */
public class Vp9Defaults extends InputFormat {
  public Vp9Defaults() {
    super(InputFormat.vp9Name());
  }
}
