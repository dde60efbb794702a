/*
 * Holds one pharmacy record that Gson fills from JSON, with each field taking the key named in its
 * annotation. Gson sets the fields directly, so the setters are only for code that builds or edits
 * a record itself. There is no explicit serialVersionUID, so adding, removing or retyping a field
 * changes the default one Java computes. A copy serialized before such a change cannot then be
 * read after it.
 */
package app.model.pharmacy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A pharmacy from the search or the patient's current pharmacy. Serializable because it is
 * passed between screens in a Bundle. latitude and longitude are null when not sent.
 */
public class Pharmacy implements Serializable {

    /**
     * Every field uses a boxed type, so a key missing from the JSON leaves null rather than 0 or
     * false; check for null before unboxing.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("phone")
    private String phone;
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    /**
     * Null when the key is absent, and unboxing null throws, so test it with
     * Boolean.TRUE.equals(...) or an explicit null check.
     */
    @SerializedName("twenty_four_hour_flag")
    private Boolean twentyFourHourFlag;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getTwentyFourHourFlag() {
        return twentyFourHourFlag;
    }

    public void setTwentyFourHourFlag(Boolean twentyFourHourFlag) {
        this.twentyFourHourFlag = twentyFourHourFlag;
    }
}
