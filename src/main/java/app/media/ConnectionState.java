package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The state of a connection.
 */
enum ConnectionState {
    /**
     * The connection has been initialized.
     */
    New(1),
    
    /**
     * The connection is attempting to connect.
     */
    Opening(2),
    
    /**
     * The connection has connected.
     */
    Connected(3),
    
    /**
     * The connection is attempting to disconnect.
     */
    Closing(4),
    
    /**
     * The connection has disconnected.
     */
    Closed(5),
    
    /**
     * The connection has failed to connect.
     */
    Failed(6);
    
    private static final Map<Integer, ConnectionState> valueMap = new HashMap<Integer, ConnectionState>();
    
    static {
        // Reverse lookup from numeric value to constant. Values must stay unique, or a later
        // constant replaces an earlier one in the map.
        for (ConnectionState connectionState : EnumSet.allOf(ConnectionState.class)) {
            valueMap.put(connectionState.getValue(), connectionState);
        }
    }
    
    private final int value;
    
    /**
     * Each constant keeps a fixed number that getValue returns. Renumbering changes what existing
     * callers receive.
     */
    private ConnectionState(int value) {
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
