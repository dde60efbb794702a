/*
 * Enumerates HTTP verbs with fixed numeric codes 1 to 6. The static block runs after all constants
 * exist and fills BY_CODE, mapping each code to its verb.
 */
package app.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum HttpMethod {
    Get(1), Head(2), Post(3), Put(4), Patch(5), Delete(6);

    private final int code;
    private static final Map<Integer, HttpMethod> BY_CODE = new HashMap<>();

    static {
        for (HttpMethod type : EnumSet.allOf(HttpMethod.class)) {
            BY_CODE.put(type.getCode(), type);
        }
    }

    HttpMethod(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
