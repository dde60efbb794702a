/*
 * Three channel modes with the integer codes 1 to 3, plus a static map built at class load that
 * indexes each constant by its code.
 */
package app.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum ChannelMode {
    None(1),
    Single(2),
    Double(3);
    private final int code;

    ChannelMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Filled once in the static block from EnumSet.allOf, so every constant is present, and
     * distinct codes mean no entry overwrites another.
     */
    private static final Map<Integer, ChannelMode> valuesByCode
            = new HashMap<Integer, ChannelMode>();
    static {
        for (ChannelMode value : EnumSet.allOf(ChannelMode.class)) {
            valuesByCode.put(value.getCode(), value);
        }
    }

}
