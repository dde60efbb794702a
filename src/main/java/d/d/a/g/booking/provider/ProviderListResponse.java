package d.d.a.g.booking.provider;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of a PCP search. providers is null, not empty, when the key is absent.
 */
public class ProviderListResponse {

    @SerializedName("providers")
    private List<ProviderSummary> providers = null;

    public List<ProviderSummary> getProviders() {
        return providers;
    }
}
