/*
 * Binds a provider's contact details and type, specialty and license lists from JSON, and
 * implements Serializable; only the photo string has a getter.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class ProviderDetails implements Serializable {

    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("fullname")
    private String fullname;
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    @SerializedName("state")
    private String state;
    @SerializedName("zip")
    private String zip;
    @SerializedName("phone")
    private String phone;
    @SerializedName("physician_types")
    private List<String> physicianTypes = null;
    @SerializedName("specialities")
    private List<String> specialities = null;
    @SerializedName("licenses")
    private List<String> licenses = null;
    /**
     * Returned exactly as the server sent it under photo_in_binary_data; any decoding into image
     * bytes happens outside this class.
     */
    @SerializedName("photo_in_binary_data")
    private String photoInBinaryData;

    public String getPhotoInBinaryData() {
        return photoInBinaryData;
    }
}
