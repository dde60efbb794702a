/*
 * Gson-bound category of an insurance card; it has no setters, so its values come only from
 * parsing the JSON response.
 */
package app.data.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    /**
     * Filled from its own updated_name key, separate from name, so the two can differ and either
     * is null when its key is absent.
     */
    @SerializedName("updated_name")
    private String updatedName;
    @SerializedName("slug")
    private String slug;
    @SerializedName("image")
    private String image;
    @SerializedName("created_at")
    private String createdAt;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getUpdatedName() {
        return updatedName;
    }
}
