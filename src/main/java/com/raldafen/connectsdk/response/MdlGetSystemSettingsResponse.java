/*
 * Abstract response exposing an untyped settings list stored under the system_settings JSON key.
 */
package com.raldafen.connectsdk.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class MdlGetSystemSettingsResponse {
    @SerializedName("system_settings")
    public abstract List<Object> getSettings();
}
