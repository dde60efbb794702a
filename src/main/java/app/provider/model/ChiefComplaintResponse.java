/*
 * Wraps the list under the chief_complaints key; getChiefComplaints returns null when the key is
 * missing, so callers must check before iterating.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ChiefComplaintResponse {

    @SerializedName("chief_complaints")
    private List<Diagnosis> chiefComplaints = null;

    public List<Diagnosis> getChiefComplaints() {
        return chiefComplaints;
    }
}
