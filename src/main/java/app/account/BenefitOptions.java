/*
 * Maps a member's service flags from JSON, one Boolean per key, which Gson fills through field
 * reflection because there are no setters. Only nine flags have getters; the rest are parsed and
 * kept, but nothing here reads them.
 */
package app.account;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class BenefitOptions implements Serializable{

    /**
     * Each getter returns a boxed Boolean that is null when the key was absent, so a caller
     * unboxing it into a boolean must handle null or get a NullPointerException.
     */
    public Boolean getAflacKey() {
        return aflacKey;
    }

    public Boolean getCusCounseling() {
        return cusCounseling;
    }

    public Boolean getDigitalWellness() {
        return digitalWellness;
    }

    public Boolean getEmployeeAssistanceProgram() {
        return employeeAssistanceProgram;
    }
    public Boolean getHealthWellnessCoaching() {
        return healthWellnessCoaching;
    }

    public Boolean getLifeAssistanceHealthAdvocate() {
        return lifeAssistanceHealthAdvocate;
    }

    public Boolean getStudentCare() {
        return studentCare;
    }

    public Boolean getTalkToACounselor() {
        return talkToACounselor;
    }

    public Boolean getTalkToADoctor() {
        return talkToADoctor;
    }

    /**
     * As with every field here, a JSON false and a missing key differ: the first gives
     * Boolean.FALSE, the second null.
     */
    @SerializedName("employee_assistance_program")
    private Boolean employeeAssistanceProgram;

    @SerializedName("williamette_dental")
    private Boolean williametteDental;

    @SerializedName("aflac_key")
    private Boolean aflacKey;

    @SerializedName("cus_counseling")
    private Boolean cusCounseling;

    /**
     * Gson matches keys case-sensitively, so this mixed-case key must be sent exactly as written,
     * as must the suffixed key on digitalWellness.
     */
    @SerializedName("generic_Broker")
    private Boolean genericBroker;

    @SerializedName("generic_custom")
    private Boolean genericCustom;

    @SerializedName("generic_eap")
    private Boolean genericEap;

    @SerializedName("generic_medical_insurance")
    private Boolean genericMedicalInsurance;

    @SerializedName("Digital_Wellness__c")
    private Boolean digitalWellness;

    @SerializedName("personal_health")
    private Boolean personalHealth;

    @SerializedName("health_wellness_coaching")
    private Boolean healthWellnessCoaching;

    @SerializedName("consult_a_specialist")
    private Boolean consultASpecialist;

    @SerializedName("talk_to_a_counselor")
    private Boolean talkToACounselor;

    @SerializedName("talk_to_a_doctor")
    private Boolean talkToADoctor;

    @SerializedName("insurance_portal_compass")
    private Boolean insurancePortalCompass;

    @SerializedName("medical_claims_portal_compass")
    private Boolean medicalClaimsPortalCompass;

    @SerializedName("sexual_health_rx_compass")
    private Boolean sexualHealthRxCompass;

    @SerializedName("dental_vision_compass")
    private Boolean dentalVisionCompass;

    @SerializedName("student_care")
    private Boolean studentCare;

    @SerializedName("insurance_helpline")
    private Boolean insuranceHelpline;
    
    /**
     * Keys with this prefix land in fields named groupPlan; renaming such a field changes nothing
     * on the wire, but the key string must stay as sent.
     */
    @SerializedName("murray_group_medical")
    private Boolean groupPlanMedical;

    @SerializedName("murray_group_health_savings_account")
    private Boolean groupPlanHealthSavingsAccount;

    @SerializedName("murray_group_delta_dental")
    private Boolean groupPlanDeltaDental;

    @SerializedName("murray_group_northwest_dental_benefits")
    private Boolean groupPlanNorthwestDentalBenefits;

    @SerializedName("murray_group_vision")
    private Boolean groupPlanVision;

    @SerializedName("murray_group_united_heritage")
    private Boolean groupPlanUnitedHeritage;

    @SerializedName("murray_group_peak1")
    private Boolean groupPlanPeak1;

    @SerializedName("murray_group_colonial_life")
    private Boolean groupPlanColonialLife;

    @SerializedName("murray_group_assistance_program")
    private Boolean groupPlanAssistanceProgram;

    @SerializedName("murray_group_employee_navigator")
    private Boolean groupPlanEmployeeNavigator;

    /**
     * Declared last but read by getLifeAssistanceHealthAdvocate; the order of fields has no effect
     * on Gson's mapping.
     */
    @SerializedName("life_assistance_health_advocate")
    private Boolean lifeAssistanceHealthAdvocate;
}
