/*
 * Enumerates horizontal and vertical orientation with codes 1 and 2 and builds a private
 * code-to-constant map when the class loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

  public enum Orientation {
    Horizontal (0x01),
    Vertical (0x02);

    private final int value;
    private Orientation(int value) {
      this.value = value;
    }

    public int getValue() { return value; }
    /**
     * Filled once by the static block below.
     */
    private static final Map<Integer, Orientation> lookup = new HashMap<Integer, Orientation>();

    static {
      for(Orientation orientation : EnumSet.allOf(Orientation.class))
        lookup.put(orientation.getValue(), orientation);
    }

    
  }
