/*
 * Decodes two option lists from JSON; with no getters, the values are held but not readable by
 * other classes.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RefineSearchOptions {

    @SerializedName("default_provider_types")
    private List<Object> defaultProviderTypes = null;
    @SerializedName("availability_type")
    private List<String> availabilityType = null;

}
