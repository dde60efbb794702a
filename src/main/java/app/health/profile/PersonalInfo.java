/*
 * Carries the personal and vital-sign part of a health profile. Apart from the two ids and the two
 * timestamp strings, every field is typed Object, so Gson picks the Java type from the JSON value
 * itself. Callers must check the runtime type before using any of the three Object values exposed
 * by getters.
 */
package app.health.profile;

import com.google.gson.annotations.SerializedName;

public class PersonalInfo {
    @SerializedName("id")
    private Integer id;

    @SerializedName("user_id")
    private Integer userId;

    @SerializedName("access_code")
    private Object accessCode;

    @SerializedName("blood_type")
    private Object bloodType;

    @SerializedName("organ_donor")
    private Object organDonor;

    @SerializedName("photo_file_name")
    private Object photoFileName;

    @SerializedName("photo_content_type")
    private Object photoContentType;

    @SerializedName("photo_file_size")
    private Object photoFileSize;

    @SerializedName("height_feet")
    private Object heightFeet;

    @SerializedName("height_inches")
    private Object heightInches;

    /**
     * With an Object target Gson reads any JSON number as a Double, so "weight": 150 comes back as
     * 150.0, while a quoted "150" stays a String.
     */
    @SerializedName("weight")
    private Object weight;

    /**
     * Timestamps are kept as raw strings; nothing here parses them into dates.
     */
    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("status")
    private Object status;

    @SerializedName("birth_height")
    private Object birthHeight;

    @SerializedName("birth_weight")
    private Object birthWeight;

    @SerializedName("is_pregnant")
    private Object isPregnant;

    @SerializedName("is_breast_feeding")
    private Object isBreastFeeding;

    @SerializedName("systolic_bp")
    private Object systolicBp;

    @SerializedName("diastolic_bp")
    private Object diastolicBp;

    @SerializedName("head_circumference")
    private Object headCircumference;

    @SerializedName("updated_by")
    private Object updatedBy;

    @SerializedName("menstrual_cycle")
    private Object menstrualCycle;

    @SerializedName("alternate_visit_option")
    private Object alternateVisitOption;

    @SerializedName("do_you_have_primary_care_physician")
    private Object hasPrimaryCarePhysician;

    public Object getIsBreastFeeding() {
        return isBreastFeeding;
    }

    public Object getIsPregnant() {
        return isPregnant;
    }

    public Object getMenstrualCycle() {
        return menstrualCycle;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
