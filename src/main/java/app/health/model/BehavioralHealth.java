/*
 * Maps the behavioural-health section of a patient history from JSON via Gson: a description,
 * hospitalization flags for the patient and family, and three lists of Condition entries; it has
 * only getters, so its values come from deserialization.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BehavioralHealth {

    @SerializedName("behavioral_health_description")
    private String description;

    @SerializedName("hospitalized")
    private Boolean hospitalized;
    @SerializedName("family_hospitalized")
    private Boolean familyHospitalized;

    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a String, a
     * Double for any number, or null, and callers must check the type before casting.
     */
    @SerializedName("hospitalized_date")
    private Object hospitalizedDate;

    @SerializedName("hospitalized_duration")
    private Object hospitalizedDuration;

    /**
     * Starts null and stays null when the key is absent from the JSON, so each list getter can
     * return null as well as an empty list.
     */
    @SerializedName("behavioral_health_reasons")
    private List<Condition> behavioralHealthReasons = null;
    @SerializedName("behavioral_mconditions")
    private List<Condition> behavioralConditions = null;

    @SerializedName("behavioral_family_history")
    private List<Condition> behavioralFamilyHistory = null;


    @SerializedName("counseling_preference")
    private Object counselingPreference;

    public List<Condition> getBehavioralFamilyHistory() {
        return behavioralFamilyHistory;
    }

    public String getDescription() {
        return description;
    }

    public List<Condition> getBehavioralHealthReasons() {
        return behavioralHealthReasons;
    }

    public List<Condition> getBehavioralConditions() {
        return behavioralConditions;
    }

    public Object getCounselingPreference() {
        return counselingPreference;
    }

    public Boolean getFamilyHospitalized() {
        return familyHospitalized;
    }

    public Boolean getHospitalized() {
        return hospitalized;
    }

    public Object getHospitalizedDate() {
        return hospitalizedDate;
    }

    public Object getHospitalizedDuration() {
        return hospitalizedDuration;
    }
}
