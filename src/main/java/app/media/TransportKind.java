package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents the kinds of transports, RTP or RTCP.
 */
enum TransportKind {
    /**
     * Represents an RTP transport.
     */
    Rtp(1),
    
    /**
     * Represents an RTCP transport.
     */
    Rtcp(2);
    
    private static final Map<Integer, TransportKind> valueMap = new HashMap<Integer, TransportKind>();
    
    static {
        for (TransportKind TransportKind : EnumSet.allOf(TransportKind.class)) {
            valueMap.put(TransportKind.getValue(), TransportKind);
        }
    }
    
    private final int value;
    
    private TransportKind(int value) {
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
