/*
 * Gson model of the provider on a conversation, Serializable so it travels with Conversation under
 * Java serialization. It carries name, prefix, gender, specialty and type, two photo forms
 * ("photo_url", and "photo" with its "photo_extension") and a nested ProviderDetails card.
 */
package app.message;

import app.provider.model.ProviderDetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Provider implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("prefix")
    private String prefix;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("gender")
    private String gender;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("specialty")
    private String specialty;
    @SerializedName("provider_type")
    private String providerType;

    /**
     * Separate from photoUrl: both keys are bound independently and either may be null. The
     * extension below is stored but has no getter.
     */
    @SerializedName("photo")
    private String photo;

    @SerializedName("photo_extension")
    private String photoExtension;

    @SerializedName("provider_card")
    private ProviderDetails providerCard;

    /**
     *
     * @return fullname
     */
    public String getFullname() {
        return fullname;
    }

    /**
     *
     * @return id
     */
    public Integer getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     *
     * @return photoUrl
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    public ProviderDetails getProviderCard() {
        return providerCard;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getSpecialty() {
        return specialty;
    }
}
