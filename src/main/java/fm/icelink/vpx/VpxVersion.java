package fm.icelink.vpx;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum VpxVersion {
    /**
     * VPX Version: VP8.
     */
    Vp8(1),
    /**
     * VPX Version: VP9.
     */
    Vp9(2);

    /**
     * Maps each numeric value to its constant. The values 1 and 2 are distinct, so no entry
     * overwrites another.
     */
    private static Map<Integer, VpxVersion> lookup;
    static {
        lookup = new HashMap<Integer, VpxVersion>();
        // The enum constants already exist when this static block runs, so allOf sees both.
        for(VpxVersion version : EnumSet.allOf(VpxVersion.class))
            lookup.put(version.getValue(), version);
    }

    private final int value;

    private VpxVersion(int value) {
        this.value = value;
    }

    /**
     * Gets the value of the current instance.
     * 
     * @return The value of the current instance.
     */
    public int getValue() {
        return value;
    }
}
