package d.d.a.g.booking.provider;

import com.google.gson.annotations.SerializedName;

/**
 * One PCP search hit. The id is kept as text because it is sent back as the search "id" query.
 */
public class ProviderSummary {

    @SerializedName("id")
    private String id;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("location")
    private String location;

    public String getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getLocation() {
        return location;
    }
}
