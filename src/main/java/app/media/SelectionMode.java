/*
 * Two selection modes with integer codes 1 and 2; a static block maps each code back to its mode
 * when the enum is first loaded.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum SelectionMode
{
  All(1),
  ActiveOnly(2);

  private final int _value;
  private static final Map<Integer, SelectionMode> valueMap =
    new HashMap<Integer, SelectionMode>();

  static
  {
    for (SelectionMode item : EnumSet.allOf(SelectionMode.class))
      valueMap.put(item.getValue(), item);
  }

  private SelectionMode(int value)
  {
    _value = value;
  }

  public int getValue()
  {
    return _value;
  }
}
