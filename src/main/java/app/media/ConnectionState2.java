/*
 * Connection lifecycle states, each with a fixed numeric code from 1 to 5.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum ConnectionState2 {
    New(1),
    Connecting(2),
    Connected(3),
    Closed(4),
    Failed(5);

    private final int code;

    ConnectionState2(int c) {
        this.code = c;
    }

    public int getCode() {
        return this.code;
    }

    private static final Map<Integer, ConnectionState2> BY_CODE = new HashMap<>();

    static {
        for (ConnectionState2 c : EnumSet.allOf(ConnectionState2.class)) {
            BY_CODE.put(c.getCode(), c);
        }
    }
}
