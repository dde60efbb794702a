/*
 * Enumerates three requirement levels, each tied to an integer code from 1 to 3, and fills a
 * private code-to-constant map when the class loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

 public enum FeatureRequirement {
    Required (0x01),
    Negotiated (0x02),
    Disabled (0x03);

    private final int value;
    private FeatureRequirement(int value) {
      this.value = value;
    }

    public int getValue() { return value; }
    /**
     * Populated by the static block; each code maps to exactly one constant.
     */
    private static final Map<Integer, FeatureRequirement> lookup = new HashMap<Integer, FeatureRequirement>();

    static {
      for(FeatureRequirement featureRequirement : EnumSet.allOf(FeatureRequirement.class))
        lookup.put(featureRequirement.getValue(), featureRequirement);
    }

    
  }
