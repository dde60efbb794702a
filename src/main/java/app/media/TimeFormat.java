/*
 * Lists two time encodings, Utc with code 1 and Generalized with code 2. A static block maps each
 * code to its constant.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum TimeFormat
{
  Utc(1), Generalized(2);
  private static final Map<Integer, TimeFormat> lookup = new HashMap<Integer, TimeFormat>();

  static {
    for (TimeFormat s : EnumSet.allOf(TimeFormat.class))
      lookup.put(s.getCode(), s);
  }

  private final int code;

  TimeFormat(int code) {
    this.code = code; }

  public int getCode() {
    return this.code;
  }
}
