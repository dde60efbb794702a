/*
 * Holds one allergy record read from JSON by Gson, each field filled from the key named in its
 * annotation; getters expose the id, name, reaction and severity.
 */
package app.health.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Allergy implements Serializable {
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("severity")
    private String severity;

    /**
     * Boxed Boolean, so a missing or null "active" key stays null rather than reading as false.
     */
    @SerializedName("active")
    private Boolean active;

    @SerializedName("reaction")
    private String reaction;

    @SerializedName("source")
    private String source;

    @SerializedName("current")
    private Boolean current;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReaction() {
        return reaction;
    }

    public String getSeverity() {
        return severity;
    }
}
