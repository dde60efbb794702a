/*
 * Insurance record as Gson maps it from JSON: policyholder name, gender, birthdate and address,
 * the insurer's provider, group and member identifiers, pharmacy rx codes, a contact number and a
 * same-as-primary flag. Apart from error, which can also be set locally, the object offers only
 * getters. Every field is a String or Boolean, so any key the JSON lacks reads as null.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class InsuranceInfo {

    @SerializedName("insurance_state")
    private String insuranceState;
    @SerializedName("health_insurance_member_id")
    private String healthInsuranceMemberId;
    @SerializedName("insurance_contact_number")
    private String insuranceContactNumber;
    @SerializedName("insurance_gender")
    private String insuranceGender;
    /**
     * A Boolean rather than boolean, so callers see true, false, or null when the key is absent;
     * Boolean.TRUE.equals tests it without the exception that unboxing null throws.
     */
    @SerializedName("same_as_primary")
    private Boolean sameAsPrimary;
    @SerializedName("insurance_street")
    private String insuranceStreet;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here, so any format checks
     * belong to the caller.
     */
    @SerializedName("insurance_birthdate")
    private String insuranceBirthdate;
    /**
     * This key and insurance_lastName mix camelCase into snake_case; Gson matches keys exactly, so
     * any other spelling leaves the field null.
     */
    @SerializedName("insurance_firstName")
    private String insuranceFirstName;
    /**
     * The rx codes and zipcode are Strings, so a value sent as a JSON string keeps any leading
     * zeros.
     */
    @SerializedName("rx_PCN")
    private String rxPcn;
    @SerializedName("health_insurance_grp_number")
    private String healthInsuranceGroupNumber;
    @SerializedName("insurance_lastName")
    private String insuranceLastName;
    @SerializedName("rx_grp")
    private String rxGroup;

    @SerializedName("rx_bin")
    private String rxBin;
    @SerializedName("insurance_zipcode")
    private String insuranceZipcode;
    @SerializedName("health_insurance_provider")
    private String healthInsuranceProvider;
    @SerializedName("insurance_city")
    private String insuranceCity;
    @SerializedName("health_insurance_grp_name")
    private String healthInsuranceGroupName;

    /**
     * Error text travels in the same reply as the insurance fields, so one object carries either
     * data or a failure message.
     */
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }

    public String getHealthInsuranceGroupName() {
        return healthInsuranceGroupName;
    }

    public String getHealthInsuranceGroupNumber() {
        return healthInsuranceGroupNumber;
    }

    public String getHealthInsuranceMemberId() {
        return healthInsuranceMemberId;
    }

    public String getHealthInsuranceProvider() {
        return healthInsuranceProvider;
    }

    public String getInsuranceBirthdate() {
        return insuranceBirthdate;
    }

    public String getInsuranceCity() {
        return insuranceCity;
    }

    public String getInsuranceContactNumber() {
        return insuranceContactNumber;
    }

    public String getInsuranceFirstName() {
        return insuranceFirstName;
    }

    public String getInsuranceGender() {
        return insuranceGender;
    }

    public String getInsuranceLastName() {
        return insuranceLastName;
    }

    public String getInsuranceState() {
        return insuranceState;
    }

    public String getInsuranceStreet() {
        return insuranceStreet;
    }

    public String getInsuranceZipcode() {
        return insuranceZipcode;
    }

    public String getRxBin() {
        return rxBin;
    }

    public String getRxGroup() {
        return rxGroup;
    }

    public String getRxPcn() {
        return rxPcn;
    }

    public Boolean getSameAsPrimary() {
        return sameAsPrimary;
    }

    public void setError(String e) {
        error = e;
    }
}
