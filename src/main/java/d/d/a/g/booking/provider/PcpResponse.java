package d.d.a.g.booking.provider;

import com.google.gson.annotations.SerializedName;

/**
 * Body returned when a primary care physician is added or updated. pcp is null when the key is
 * absent.
 */
public class PcpResponse {

    @SerializedName("pcp")
    private Provider pcp;

    public Provider getPcp() {
        return pcp;
    }
}
