package app.model.history.procedure;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * List of surgery names.
 * The Response will have "surgery_names" key, in Array of Objects.
 */

public class SurgeryNames {

    /**
     * Stays null, not an empty list, when the response has no "surgery_names" key, so callers must
     * check for null.
     */
    @SerializedName("surgery_names")
    private List<SurgeryName> surgeryNames = null;

    /**
     * Return a list of SurgeryName objects.
     */
    public List<SurgeryName> getSurgeryNames() {
        return surgeryNames;
    }
}
