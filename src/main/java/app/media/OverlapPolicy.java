/*
 * Three overlap modes, each with a fixed integer code from getValue. BY_VALUE maps each code back
 * to its constant and is filled once when the class loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum OverlapPolicy
{
    NoOverlap(1),
    Overlap(2),
    BiasFirstPacket(3);

    private final int value;

    private OverlapPolicy(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    private static final Map<Integer, OverlapPolicy> BY_VALUE = new HashMap<>();
    static
    {
        for (OverlapPolicy e : EnumSet.allOf(OverlapPolicy.class))
            BY_VALUE.put(e.getValue(), e);  
    }
}
