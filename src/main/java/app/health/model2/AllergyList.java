/*
 * Wraps the JSON "allergies" array as AllergyItem objects; the list stays null when the key is
 * absent.
 */
package app.health.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllergyList {

    @SerializedName("allergies")
    private List<AllergyItem> allergies = null;

    public List<AllergyItem> getAllergies() {
        return allergies;
    }
}
