/*
 * Detailed provider profile filled by Gson: user id, address lines, state, zip, name, phone, lists
 * of physician types, specialities and licenses, and photo fields.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProviderProfile {
    @SerializedName("user_id")
     private Integer userId;
    @SerializedName("address1")
     private String address1;
    @SerializedName("address2")
     private String address2;
    @SerializedName("state")
     private String state;
    @SerializedName("zip")
     private String zip;
    @SerializedName("fullname")
     private String fullname;
    @SerializedName("physician_types")
     private List<String> physicianTypes = null;
    @SerializedName("specialities")
     private List<String> specialities = null;
    /**
     * Elements are Object, so Gson yields a String, Double or map per JSON element.
     */
    @SerializedName("languages")
     private List<Object> languages = null;
    @SerializedName("licenses")
     private List<String> licenses = null;
    @SerializedName("phone")
     private String phone;

    @SerializedName("photo_format")
     private Object photoFormat;

    /**
     * Object-typed, so its runtime class follows the JSON: a string arrives as String, a number as
     * Double, an array as a List.
     */
    @SerializedName("photo_in_binary_data")
     private Object photoInBinaryData;


    public Object getPhotoInBinaryData() {
        return photoInBinaryData;
    }
}
