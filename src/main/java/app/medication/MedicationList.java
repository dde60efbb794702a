/*
 * Gson binding that unwraps a "medications" array into full Medication records; the list is null
 * when the key is absent.
 */
package app.medication;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicationList {

    @SerializedName("medications")
    private List<Medication> medications = null;

    /**
     *
     * @return medications
     */
    public List<Medication> getMedications() {
        return medications;
    }
}
