/*
 * Names three HMAC algorithms, each tied to a fixed integer code, and fills a static
 * code-to-constant map when the class loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

  public enum HmacAlgorithm {
    HmacMd5 (0x01),
    HmacSha1 (0x02),
    HmacSha256 (0x03);

    private final int value;
    private HmacAlgorithm(int value) {
      this.value = value;
    }

    public int getValue() { return value; }
    private static final Map<Integer, HmacAlgorithm> lookup = new HashMap<Integer, HmacAlgorithm>();

    static {
      // A later constant with a repeated code would replace the earlier entry.
      for(HmacAlgorithm hmacAlgorithm : EnumSet.allOf(HmacAlgorithm.class))
        lookup.put(hmacAlgorithm.getValue(), hmacAlgorithm);
    }

    
  }
