/*
 * Encryption modes, each tied to a numeric code, with a static map from code to mode that is
 * filled once when the enum class loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EncryptionMode {

    Null(0x01),
    Aes128Strong(0x02),
    Aes128Weak(0x03),
    NullStrong(0x04),
    NullWeak(0x05);

    private static final Map<Integer, EncryptionMode> valuesByCode = new HashMap<Integer, EncryptionMode>();

    static {
        // The five codes are distinct, so each code maps to exactly one mode; a repeated code
        // would replace the earlier entry.
        for (EncryptionMode modeCode : EnumSet.allOf(EncryptionMode.class)) {
            valuesByCode.put(modeCode.getCode(), modeCode);
        }
    }

    private final int code;

    EncryptionMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
