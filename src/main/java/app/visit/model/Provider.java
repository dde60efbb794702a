/*
 * Describes a care provider by id, name, type, photo URL and specialty. The fields are read from
 * JSON by Gson or filled through setters, and the class is Serializable so it can pass through
 * Java serialization.
 */
package app.visit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Provider implements Serializable {
    @SerializedName("id")
    private Integer id;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("provider_type")
    private String providerType;

    /**
     * The field names photoUrl and speciality differ from their keys; only the annotation strings
     * decide the mapping, so edit those, not the field names, to follow a renamed key.
     */
    @SerializedName("photo_url_absolute")
    private String photoUrl;

    @SerializedName("specialty")
    private String speciality;

    public String getSpeciality() { return speciality; }
    public void setSpeciality(String speciality) { this.speciality = speciality; }

    public String getFullName() { return fullName; }
    public Integer getId() { return id; }
    public String getPhotoUrl() { return photoUrl; }
    public String getProviderType() { return providerType; }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public void setId(Integer id) { this.id = id; }
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }
}
