/*
 * Enumerates UDP, TCP and unknown transport with codes 1 to 3 and builds a private
 * code-to-constant map when the class loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

  public enum TransportProtocol {
    Udp (0x01),
    Tcp (0x02),
    Unknown (0x03);

    private final int value;
    private TransportProtocol(int value) {
      this.value = value;
    }

    public int getValue() { return value; }
    /**
     * Filled once by the static initializer below.
     */
    private static final Map<Integer, TransportProtocol> lookup = new HashMap<Integer, TransportProtocol>();

    static {
      for(TransportProtocol transportProtocol : EnumSet.allOf(TransportProtocol.class))
        lookup.put(transportProtocol.getValue(), transportProtocol);
    }

    
  }
