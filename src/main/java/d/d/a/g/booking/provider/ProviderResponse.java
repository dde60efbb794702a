package d.d.a.g.booking.provider;

import com.google.gson.annotations.SerializedName;

/**
 * Full record of one physician picked from the PCP search.
 */
public class ProviderResponse {

    @SerializedName("provider")
    private Provider provider;

    public Provider getProvider() {
        return provider;
    }
}
