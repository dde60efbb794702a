/*
 * Gson binding for a "medications" array of lightweight MedicationEntry items, unlike
 * MedicationList.
 */
package app.medication;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicationsResult {

    @SerializedName("medications")
    private List<MedicationEntry> medications = null;

    public List<MedicationEntry> getMedications() {
        return medications;
    }

}
