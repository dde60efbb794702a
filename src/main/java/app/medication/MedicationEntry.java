/*
 * Gson binding for one item of MedicationsResult's list; it pairs its own "id" with a separate
 * "med_id", and only the name is exposed.
 */
package app.medication;

import com.google.gson.annotations.SerializedName;

public class MedicationEntry {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("med_id")
    private Integer medId;

    /**
     *
     * @return name
     */
    public String getName() {
        return name;
    }

}
