/*
 * Enumerates five media directions, each with a fixed integer code from 1 to 5. A static block
 * indexes every constant by its code in a map.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MediaDirection
{
  /**
   * The codes are distinct, so the lookup map gets exactly one entry per constant.
   */
  SendReceive(1), SendOnly(2), ReceiveOnly(3), Inactive(4), Unset(5);
  private static final Map<Integer, MediaDirection> lookup = new HashMap<Integer, MediaDirection>();

  static {
    for (MediaDirection s : EnumSet.allOf(MediaDirection.class))
      lookup.put(s.getCode(), s);
  }

  private final int code;

  MediaDirection(int code) {
    this.code = code; }

  public int getCode() {
    return this.code;
  }
}
