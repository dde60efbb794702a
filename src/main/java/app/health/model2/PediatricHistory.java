/*
 * Maps a pediatric questionnaire whose JSON keys are human-readable labels with spaces and
 * punctuation, so each field needs its exact label in the annotation. Every answer arrives as a
 * string, including yes/no questions and the weight, and nine of the eighteen fields have getters.
 */
package app.health.model2;

import com.google.gson.annotations.SerializedName;

public class PediatricHistory {

    @SerializedName("Colic")
    private String colic;

    @SerializedName("Current Diet")
    private String currentDiet;

    @SerializedName("Delivery Type")
    private String deliveryType;

    @SerializedName("Feeding Problems")
    private String feedingProblems;

    /**
     * The key includes the question mark; Gson matches keys exactly, so trimming or rewording the
     * label here leaves the field null.
     */
    @SerializedName("Immunization up to date?")
    private String immunizationUpToDate;

    @SerializedName("Infections")
    private String infections;

    @SerializedName("Jaundice")
    private String jaundice;

    @SerializedName("Last shot")
    private String lastShot;

    @SerializedName("Newborn complications")
    private String newbornComplications;

    @SerializedName("Siblings")
    private String siblings;

    @SerializedName("Smoking exposure")
    private String smokingExposure;

    /**
     * Weight is kept as a string, so callers must parse it themselves; the key labels the unit as
     * pounds.
     */
    @SerializedName("Current weight in lbs.")
    private String currentWeight;

    @SerializedName("Birth complications")
    private String birthComplications;

    @SerializedName("Birth complications explanation")
    private String birthComplicationsExplanation;

    @SerializedName("Bottle Fed")
    private String bottleFed;

    @SerializedName("Breast Fed")
    private String breastFed;

    @SerializedName("Breathing problems")
    private String breathingProblems;

    @SerializedName("Childcare outside home")
    private String childcareOutsideHome;

    public String getBirthComplications() {
        return birthComplications;
    }

    public String getBirthComplicationsExplanation() { return birthComplicationsExplanation; }

    public String getChildcareOutsideHome() {
        return childcareOutsideHome;
    }

    public String getCurrentDiet() {
        return currentDiet;
    }

    public String getCurrentWeight() {
        return currentWeight;
    }

    public String getImmunizationUpToDate() {
        return immunizationUpToDate;
    }

    public String getLastShot() {
        return lastShot;
    }

    public String getSiblings() {
        return siblings;
    }

    public String getSmokingExposure() {
        return smokingExposure;
    }
}
