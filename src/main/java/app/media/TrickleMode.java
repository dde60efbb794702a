package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Trickle support modes.
 */
public enum TrickleMode {
    NotSupported(1),
    
    FullTrickle(2),
    
    HalfTrickle(3);
    
    /**
     * Reverse lookup from numeric value to constant, filled once in the static block. Values must
     * stay unique, or a later constant replaces an earlier one in the map.
     */
    private static final Map<Integer, TrickleMode> valueMap = new HashMap<Integer, TrickleMode>();
    
    static {
        for (TrickleMode TrickleMode : EnumSet.allOf(TrickleMode.class)) {
            valueMap.put(TrickleMode.getValue(), TrickleMode);
        }
    }
    
    private final int value;
    
    private TrickleMode(int value) {
        this.value = value;
    }
    
    /**
     * Gets the value of the enumeration.
     *
     * @return The value of the enumeration.
     */
    public int getValue() {
        return value;
    }
    
}
