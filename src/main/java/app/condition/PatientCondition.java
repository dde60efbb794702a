/*
 * Gson binding that pairs a patient id with one nested MedicalCondition; each element of
 * MedicalConditionsResult's list has this shape.
 */
package app.condition;

import com.google.gson.annotations.SerializedName;

public class PatientCondition {

    @SerializedName("patient_id")
    private Integer patientId;
    @SerializedName("medical_condition")
    private MedicalCondition medicalCondition;

    /**
     * @return medicalCondition
     */
    public MedicalCondition getMedicalCondition() {
        return medicalCondition;
    }

}
