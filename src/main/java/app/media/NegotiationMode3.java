/*
 * Enumerates two negotiation modes with codes 2 and 3 and fills a private code-to-constant map
 * when the class loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

  public enum NegotiationMode3 {
    Negotiated (0x02),
    Disabled (0x03);

    private final int value;
    private NegotiationMode3(int value) {
      this.value = value;
    }

    public int getValue() { return value; }
    /**
     * Codes start at 2; no constant uses code 1.
     */
    private static final Map<Integer, NegotiationMode3> lookup = new HashMap<Integer, NegotiationMode3>();

    static {
      for(NegotiationMode3 negotiationMode : EnumSet.allOf(NegotiationMode3.class))
        lookup.put(negotiationMode.getValue(), negotiationMode);
    }

    
  }
