/*
 * Gson-bound insurer record with display data (name, logo, color, website) plus contact and
 * bookkeeping keys, read-only after parsing because there are no setters.
 */
package app.data.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Provider implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("slug")
    private String slug;
    @SerializedName("logo")
    private String logo;
    @SerializedName("color")
    private String color;
    @SerializedName("contact_number")
    private String contactNumber;
    @SerializedName("website_link")
    private String websiteLink;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Primitive boolean, so a missing is_delete key leaves false rather than null.
     */
    @SerializedName("is_delete")
    private boolean isDelete;

    /**
     * Returns the raw string from the response; nothing here parses it into a color value.
     */
    public String getColor() {
        return color;
    }

    public Integer getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getWebsiteLink() {
        return websiteLink;
    }
}
