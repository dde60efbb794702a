/*
 * Unwraps a JSON object whose "allergy" key holds a single Allergy record.
 */
package app.health.model2;

import com.google.gson.annotations.SerializedName;

public class AllergyWrapper {

    @SerializedName("allergy")
    private Allergy allergy;

    public Allergy getAllergy() { return allergy; }
}
