package app.model.pharmacy;

import com.google.gson.annotations.SerializedName;

/**
 * The patient's current pharmacy; getPharmacy() is null when none is set.
 */
public class PharmacyResponse {

    @SerializedName("pharmacy")
    private Pharmacy pharmacy;

    public Pharmacy getPharmacy() {
        return pharmacy;
    }
}
