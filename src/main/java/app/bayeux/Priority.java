/*
 * Priority levels, each with an integer code; Low and Default share code 1.
 */
package app.bayeux;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Priority {
    Low(1),
    High(2),
    Default(1);
    
    private static final Map<Integer, Priority> byValue = new HashMap<Integer, Priority>();
    private final int code;

    static {
        // Default comes after Low in the iteration, so the map keeps Default for code 1.
        for (Priority s : EnumSet.allOf(Priority.class)) {
            byValue.put(Integer.valueOf(s.getCode()), s);
        }
    }

    private Priority(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
