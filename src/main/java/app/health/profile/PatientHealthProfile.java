/*
 * Gathers a patient's health profile from one JSON object: personal details, the pediatric
 * questionnaire, and lists of conditions, medications, allergies and surgeries, each parsed by
 * Gson into its own model class. Yes/no flags such as "has_allergies" arrive beside the lists they
 * describe, so a caller reads both the flag and the list. Each list stays null when its key is
 * missing.
 */
package app.health.profile;

import com.google.gson.annotations.SerializedName;

import app.health.model2.Allergy;
import app.health.model2.PediatricHistory;
import app.condition.PatientCondition;
import app.medication.Medication;
import app.model.history.procedure.Surgery;

import java.util.List;

public class PatientHealthProfile {
    @SerializedName("personal_info")
    private PersonalInfo personalInfo;

    @SerializedName("source_for_ccd")
    private String sourceForCcd;

    /**
     * The is_, has_ and had_ flags are Strings, not Booleans, so the text the server sends is kept
     * as-is and checks on them must be string comparisons.
     */
    @SerializedName("is_taking_medication")
    private String isTakingMedication;

    @SerializedName("has_allergies")
    private String hasAllergies;

    /**
     * Typed Object, as is skip_health_history, so Gson fills it with a map, list, string, Double
     * or Boolean depending on the JSON value.
     */
    @SerializedName("external_reported_surgeries")
    private Object externalReportedSurgeries;

    @SerializedName("had_surgeries")
    private String hadSurgeries;

    @SerializedName("has_medical_conditions")
    private String hasMedicalConditions;

    @SerializedName("pediatric_profile")
    private PediatricHistory pediatricProfile;

    @SerializedName("pediatric_profile_completed")
    private Boolean pediatricProfileCompleted;

    @SerializedName("skip_health_history")
    private Object skipHealthHistory;

    @SerializedName("health_conditions")
    private List<PatientCondition> healthConditions = null;

    @SerializedName("evr_medications")
    private List<Medication> evrMedications = null;

    @SerializedName("allergies")
    private List<Allergy> allergies = null;

    @SerializedName("surgeries_taken")
    private List<Surgery> surgeriesTaken = null;

    public List<Allergy> getAllergies() { return allergies; }

    public List<Medication> getEvrMedications() { return evrMedications; }

    public String getHadSurgeries() { return hadSurgeries; }

    public String getHasAllergies() {
        return hasAllergies;
    }

    public String getHasMedicalConditions() {
        return hasMedicalConditions;
    }

    public List<PatientCondition> getHealthConditions() {
        return healthConditions;
    }

    public String getIsTakingMedication() {
        return isTakingMedication;
    }

    public PediatricHistory getPediatricProfile() {
        return pediatricProfile;
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public List<Surgery> getSurgeriesTaken() {
        return surgeriesTaken;
    }
}
