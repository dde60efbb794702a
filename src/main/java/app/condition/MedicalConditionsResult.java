package app.condition;

import com.google.gson.annotations.SerializedName;
import com.google.gson.j_2;

import java.util.List;

public class MedicalConditionsResult {

    /**
     * Each element wraps the condition in a PatientCondition, so read getMedicalCondition() for
     * the condition itself.
     */
    @SerializedName("medical_conditions")
    private List<PatientCondition> medicalConditions = null;

    @SerializedName("errors")
    private j_2 errors = null;

    public j_2 getErrors() {
        return errors;
    }

    public List<PatientCondition> getMedicalConditions() {
        return medicalConditions;
    }
}
