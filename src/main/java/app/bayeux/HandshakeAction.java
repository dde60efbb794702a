/*
 * Three handshake actions, each with a fixed integer value. A static map from value to constant is
 * filled in declaration order when the enum class initializes.
 */
package app.bayeux;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum HandshakeAction {
  Retry(1),
  Handshake(2),
  None(3);

  // Lookup table from value to constant.
  private static final Map<Integer, HandshakeAction> byValue = new HashMap<Integer, HandshakeAction>();
  static {
    for (HandshakeAction type : EnumSet.allOf(HandshakeAction.class))
      byValue.put(type.getValue(), type);
  }

  private final int value;

  private HandshakeAction(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
