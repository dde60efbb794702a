/*
 * Gson maps one physician record onto these fields, and the class exposes only getters with no
 * setters. Both PcpResponse and ProviderResponse hold their physician as this type.
 */
package d.d.a.g.booking.provider;

import com.google.gson.annotations.SerializedName;

/**
 * The patient's primary care physician. The keys are those the PCP form sends in its "pcp" body.
 * stateId stays 0 when the record carries only a state abbreviation.
 */
public class Provider {

    /**
     * A primitive int, so a missing "id" key reads as 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("middle_name")
    private String middleName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("practice")
    private String practice;
    @SerializedName("address1")
    private String address1;
    /**
     * Strings such as this are null when their key is absent.
     */
    @SerializedName("address2")
    private String address2;
    @SerializedName("city")
    private String city;
    /**
     * Primitive, so it reads 0 when the key is absent; the abbreviation is kept separately in
     * stateAbbrev.
     */
    @SerializedName("state_id")
    private int stateId;
    @SerializedName("state_abbrev")
    private String stateAbbrev;
    @SerializedName("zip")
    private String zip;
    /**
     * Phone, cell and fax are kept as text, so no numeric parsing is done on them.
     */
    @SerializedName("phone")
    private String phone;
    @SerializedName("cell")
    private String cell;
    @SerializedName("fax")
    private String fax;
    @SerializedName("email")
    private String email;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPractice() {
        return practice;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateAbbrev() {
        return stateAbbrev;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public String getCell() {
        return cell;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }
}
