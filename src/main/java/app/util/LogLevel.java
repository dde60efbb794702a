/*
 * Log severities ranked from Debug (1) up to Fatal (5), with None (6) above them all. A static map
 * indexes each level by its value.
 */
package app.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LogLevel {
    Debug(1),
    Info(2),
    Warn(3),
    Error(4),
    Fatal(5),
    /**
     * None has the highest value, so a Logger2 set to it lets no level through its >= check.
     */
    None(6);
    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    private static final Map<Integer, LogLevel> levelsByValue
            = new HashMap<Integer, LogLevel>();
    static {
        for (LogLevel level : EnumSet.allOf(LogLevel.class)) {
            levelsByValue.put(level.getValue(), level);
        }
    }

}
