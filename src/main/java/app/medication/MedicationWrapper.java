package app.medication;

import com.google.gson.annotations.SerializedName;

public class MedicationWrapper {

    /**
     * Filled from the "medication" object; Gson builds the wrapper through the empty constructor
     * below.
     */
    @SerializedName("medication")
    private Medication medication;

    /**
     * No args constructor for use in serialization
     *
     */
    public MedicationWrapper() {
    }

    /**
     *
     * @return medication
     */
    public Medication getMedication() {
        return medication;
    }
}
