package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Payload protocol identifier. Used to identify the protocol(s) 
 * being carried in an SCTP binding.
 */
enum PayloadProtocol {

    RtcDataChannelSctpProtocol(0x00000001);
    

    private static final Map<Integer, PayloadProtocol> byValue = new HashMap();

    private int value;

    static {
        // Built once at class load, keyed by wire value; two constants sharing a value would keep
        // only the last.
        for (PayloadProtocol type : EnumSet.allOf(PayloadProtocol.class)) {
            byValue.put(type.getValue(), type);
        }

    }

    private PayloadProtocol(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    
}
