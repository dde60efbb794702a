/*
 * Operation kinds with integer codes 1 to 11 in declaration order, Unknown being 11.
 */
package app.bayeux;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ProtocolOperation {
    Connect(1),
    Disconnect(2),
    Bind(3),
    Unbind(4),
    Subscribe(5),
    Unsubscribe(6),
    Publish(7),
    Notify(8),
    Service(9),
    Stream(10),
    Unknown(11);
    
    private static final Map<Integer, ProtocolOperation> codeLookup = new HashMap<Integer, ProtocolOperation>();
    private final int code;

    static {
        // The codes are distinct, so the map gets one entry per constant, eleven in all.
        for (ProtocolOperation op : EnumSet.allOf(ProtocolOperation.class)) {
            codeLookup.put(Integer.valueOf(op.getCode()), op);
        }
    }

    private ProtocolOperation(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
