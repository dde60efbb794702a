/*
 * Names three promise states, each with a fixed integer code from 1 to 3; a static block fills a
 * map from code to state once, when the enum loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PromiseState
{
  Pending(1),
  Resolved(2),
  Rejected(3);

  private final int _value;

  private static final Map<Integer, PromiseState> valueMap =
    new HashMap<Integer, PromiseState>();

  static
  {
    for (PromiseState item : EnumSet.allOf(PromiseState.class))
    {
      valueMap.put(item.getValue(), item);
    }
  }

  private PromiseState(int value)
  {
    _value = value;
  }

  public int getValue()
  {
    return _value;
  }
}
