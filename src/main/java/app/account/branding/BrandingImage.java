/*
 * A branding image reference from JSON, of which only the file URL string is exposed.
 */
package app.account.branding;

import com.google.gson.annotations.SerializedName;

public class BrandingImage {

    @SerializedName("id")
    private int imageId;

    public String getFileUrl() {
        return fileUrl;
    }

    @SerializedName("file")
    private String fileUrl;

}
