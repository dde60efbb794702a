package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enumerates three negotiation modes with integer codes 1 to 3. A static block fills a map from
 * each code to its constant.
 */
public enum NegotiationMode
{
  Required(1), Disabled(2), Negotiated(3);
  private static final Map<Integer, NegotiationMode> lookup = new HashMap<Integer, NegotiationMode>();

  static {
    for (NegotiationMode s : EnumSet.allOf(NegotiationMode.class))
      lookup.put(s.getCode(), s);
  }

  private final int code;

  NegotiationMode(int code) {
    this.code = code; }

  public int getCode() {
    return this.code;
  }
}
