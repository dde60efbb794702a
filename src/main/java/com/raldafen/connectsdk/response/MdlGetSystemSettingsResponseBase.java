/*
 * Holds the settings list for the response and gives it value semantics: equality, hash and string
 * form depend only on that list.
 */
package com.raldafen.connectsdk.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class MdlGetSystemSettingsResponseBase extends MdlGetSystemSettingsResponse {
    private final List<Object> settings;

    MdlGetSystemSettingsResponseBase(
        List<Object> settings) {
        // Rejects null so that equals, hashCode and toString can use settings without checks.
        if (settings == null) {
            throw new NullPointerException("Null settings");
        }
        this.settings = settings;
    }

    @SerializedName("system_settings")
    @Override
    public List<Object> getSettings() {
        return settings;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MdlGetSystemSettingsResponse) {
            MdlGetSystemSettingsResponse that = (MdlGetSystemSettingsResponse) o;
            return this.settings.equals(that.getSettings());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1000003; multiplying by 1 leaves it unchanged, so the result is 1000003 XOR
        // the list hash, e.g. 1000002 for an empty list whose hash is 1.
        int h = 1000003;
        h *= 1;
        h ^= settings.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "MdlGetSystemSettingsResponse{"
            + "settings=" + settings
            + "}";
    }
}
