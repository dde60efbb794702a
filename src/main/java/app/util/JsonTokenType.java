/*
 * Enumerates JSON token kinds, each with a distinct numeric code from 1 to 5. The constants are
 * indexed by code in a static map that is filled when the class loads.
 */
package app.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum JsonTokenType {

    Array(1),

    Done(2),

    Key(3),

    Object(4),

    String(5);

    private static final Map<Integer, JsonTokenType> byCode = new HashMap<Integer, JsonTokenType>();

    static {
        for (JsonTokenType type : EnumSet.allOf(JsonTokenType.class)) {
            byCode.put(type.getCode(), type);
        }
    }

    private JsonTokenType(int code) {
        this.code = code;
    }

    private final int code;

    public int getCode() { return this.code; }

}
