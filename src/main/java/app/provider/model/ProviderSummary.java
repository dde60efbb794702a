/*
 * Binds one provider entry from a search result, with its identity, photo, specialty, status and
 * next available date, all kept as the raw values received.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class ProviderSummary implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("gender")
    private String gender;
    /**
     * Both photoUrl and photoUrlAbsolute are decoded, but only the absolute one has a getter, so
     * readers of this class only see that key's value.
     */
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("specialty")
    private String specialty;
    /**
     * isVisitNowAvailable and availabilityType are decoded but have no getter.
     */
    @SerializedName("is_visit_now_available")
    private Boolean isVisitNowAvailable;
    @SerializedName("status")
    private String status;
    @SerializedName("next_appt_available_date")
    private String nextApptAvailableDate;
    @SerializedName("photo_url_absolute")
    private String photoUrlAbsolute;
    @SerializedName("availability_type")
    private List<String> availabilityType = null;

    public String getFullname() {
        return fullname;
    }

    public Integer getId() {
        return id;
    }

    public String getNextApptAvailableDate() {
        return nextApptAvailableDate;
    }

    public String getPhotoUrlAbsolute() {
        return photoUrlAbsolute;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getStatus() {
        return status;
    }
}
