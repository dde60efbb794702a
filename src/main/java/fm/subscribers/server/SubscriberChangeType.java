/*
 * Enumerates the two subscriber change kinds with fixed integer codes: Subscribe is 1 and
 * Unsubscribe is 2.
 */
package fm.subscribers.server;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Representation of a subscriber change type.
 */
public enum SubscriberChangeType {

    Subscribe(1),
    Unsubscribe(2),;

    /**
     * The static block fills this map once, keying each constant by its code, so 1 maps to
     * Subscribe and 2 maps to Unsubscribe.
     */
    private static final Map<Integer, SubscriberChangeType> typesByValue = new HashMap<Integer, SubscriberChangeType>();

    static {
        for (SubscriberChangeType type : EnumSet.allOf(SubscriberChangeType.class)) {
            typesByValue.put(type.getValue(), type);
        }
    }

    private final int value;

    SubscriberChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
