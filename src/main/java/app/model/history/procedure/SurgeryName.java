/*
 * Gson binding for one entry of a "surgery_names" array, holding just the name.
 */
package app.model.history.procedure;

import com.google.gson.annotations.SerializedName;

public class SurgeryName {

    @SerializedName("name")
    private String name;

    /**
     * @return name
     */
    public String getName() {
        return name;
    }
}
