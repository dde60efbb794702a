package app.bayeux;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TransportType {
  /** Web Socket transport. */
  WebSocket(1),
  /** Long Polling transport. */
  LongPolling(2),
  /* Callback Polling transport. */
  CallbackPolling(3),
  /* Hidden IFrame transport. */
  IFrame(4),
  /* Hidden Flash transport. */
  Flash(5),
  /** Unknown. */
  Unknown(99);

  // Lookup table from value to constant.
  private static final Map<Integer, TransportType> byValue = new HashMap<Integer, TransportType>();
  static {
    // Each code is distinct, so every value maps back to exactly one constant, with 99 for
    // Unknown.
    for (TransportType type : EnumSet.allOf(TransportType.class))
      byValue.put(type.getValue(), type);
  }

  private final int value;

  private TransportType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
