/*
 * Lifecycle states of a resource, each with a fixed integer code from 1 to 5. A static block fills
 * codeMap so every code maps to its state.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum ResourceState {
    Allocated(1),
    Refreshing(2),
    Closing(3),
    Closed(4),
    Failed(5);

    private final int code;
    private static final Map<Integer, ResourceState> codeMap = new HashMap<Integer, ResourceState>();

    static {
        for (ResourceState s: EnumSet.allOf(ResourceState.class))
            codeMap.put(s.getCode(), s);
    }

    ResourceState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
