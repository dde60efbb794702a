/*
 * Binds a time zone record. Gson matches the upper-case ET_DIF key exactly, so a lower-case key
 * would leave etDif null, and no getters expose any of the fields.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class UsTimeZone {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("ET_DIF")
    private Integer etDif;
    @SerializedName("timezone_name")
    private String timezoneName;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;

}
