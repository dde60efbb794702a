/*
 * Binds a status record of id, name and timestamps, none of which has a getter.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class UserStatus {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;

}
