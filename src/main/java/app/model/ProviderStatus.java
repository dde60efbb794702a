/*
 * Gson maps the JSON key provider_status to a boolean, which stays false when the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ProviderStatus {
    @SerializedName("provider_status")
    private boolean providerStatus;

    public boolean getProviderStatus() {
        return providerStatus;
    }
}
