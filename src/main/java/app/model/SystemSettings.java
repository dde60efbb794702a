/*
 * Gson maps the list under the JSON key system_settings; getSettings returns null when that key is
 * absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemSettings {
    @SerializedName("system_settings")
    private List<SystemSetting> settings;

    public List<SystemSetting> getSettings() {
        return this.settings;
    }
}
