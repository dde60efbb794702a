/*
 * Lists four source languages, each with a fixed integer code from 1 to 4 that getValue returns.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SourceLanguage {
    CSharp(1),
    
    Java(2),
    
    ObjectiveC(3),
    
    TypeScript(4);
    
    private static final Map<Integer, SourceLanguage> valueMap = new HashMap<Integer, SourceLanguage>();
    
    static {
        // All four constants exist before this block runs, and their codes differ, so each gets
        // its own map entry.
        for (SourceLanguage SourceLanguage : EnumSet.allOf(SourceLanguage.class)) {
            valueMap.put(SourceLanguage.getValue(), SourceLanguage);
        }
    }
    
    private final int value;
    
    private SourceLanguage(int value) {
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
