/*
 * Gson binding for a condition-list response: a "medical_conditions" array of PatientCondition
 * entries alongside a raw "errors" element.
 */
package app.condition;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

import java.util.List;

public class MedicalConditionsResult {

    @SerializedName("medical_conditions")
    private List<PatientCondition> medicalConditions = null;

    /**
     * Kept as an untyped JsonElement so an errors value of any shape still parses.
     */
    @SerializedName("errors")
    private JsonElement errors = null;

    public JsonElement getErrors() {
        return errors;
    }

    public List<PatientCondition> getMedicalConditions() {
        return medicalConditions;
    }
}
