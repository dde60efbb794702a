/*
 * Reconnect policies with integer values, where Default reuses Intelligent's value, 2.
 */
package app.bayeux;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** Reconnect policies. */
public enum ReconnectPolicy {
  Aggressive(1),
  Intelligent(2),
  None(3),
  /** Default reconnect (intelligent). */
  Default(Intelligent.getValue());

  // Lookup table from value to constant.
  private static final Map<Integer, ReconnectPolicy> byValue = new HashMap<Integer, ReconnectPolicy>();
  static {
    // Default comes last in declaration order, so its put replaces Intelligent at key 2, leaving
    // three entries for four constants.
    for (ReconnectPolicy type : EnumSet.allOf(ReconnectPolicy.class))
      byValue.put(type.getValue(), type);
  }

  private final int value;

  private ReconnectPolicy(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
