/*
 * Provider summary as Gson maps it: id, gender, prefix, full name, specialty and photo URL, with
 * the nested provider_card object parsed into a ProviderProfile; only the name, id and card are
 * exposed.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class Provider {
    @SerializedName("id")
     private Integer id;
    @SerializedName("provider_card")
     private ProviderProfile providerCard;
    @SerializedName("gender")
     private String gender;
    @SerializedName("prefix")
     private String prefix;
    @SerializedName("fullname")
     private String fullname;
    @SerializedName("specialty")
     private String specialty;
    @SerializedName("photo_url")
     private String photoUrl;

    public String getFullname() {
        return fullname;
    }

    public Integer getId() {
        return id;
    }

    public ProviderProfile getProviderCard() {
        return providerCard;
    }
}
