/*
 * Holds a provider search result: the matching provider summaries and the refine options come from
 * separate keys, and only the provider list has a getter, which returns null if its key is absent.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProviderSearchResponse {

    @SerializedName("providers")
    private List<ProviderSummary> providers = null;
    @SerializedName("refine_search_options")
    private RefineSearchOptions refineSearchOptions;

    public List<ProviderSummary> getProviders() {
        return providers;
    }
}
