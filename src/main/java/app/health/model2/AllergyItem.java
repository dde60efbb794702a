/*
 * Minimal allergy entry with only an id and a name, as listed inside an AllergyList payload.
 */
package app.health.model2;

import com.google.gson.annotations.SerializedName;

public class AllergyItem {
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
