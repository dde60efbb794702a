/*
 * Collects patient intake details through setters only, for Gson to serialize with camelCase keys
 * equal to the field names. There are no getters, so the values leave this object only through
 * serialization.
 */
package app.intake;

import com.google.gson.annotations.SerializedName;

public class PatientForm {

    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("emailAddress")
    private String emailAddress;
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("country")
    private String country;
    /**
     * Both ids are primitive ints: if never set they go out as 0, whereas an unset String field is
     * null, and Gson by default leaves it out of the JSON.
     */
    @SerializedName("clientServiceId")
    private int clientServiceId;
    @SerializedName("notes")
    private String notes;
    @SerializedName("companyId")
    private int companyId;
    /**
     * Sent as a string rather than a JSON boolean, so the caller chooses its text.
     */
    @SerializedName("canLeaveMessage")
    private String canLeaveMessage;

    public void setCanLeaveMessage(String canLeaveMessage) {
        this.canLeaveMessage = canLeaveMessage;
    }

    public void setClientServiceId(int clientServiceId) {
        this.clientServiceId = clientServiceId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
