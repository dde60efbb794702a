/*
 * Gson target for a reply carrying an "allergies" array of full Allergy records beside an "errors"
 * value.
 */
package app.health.model2;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

import java.util.List;

public class AllergyResponse {

    @SerializedName("allergies")
    private List<Allergy> allergies = null;

    /**
     * Kept as a raw JsonElement so errors of any JSON shape, whether object, array or string,
     * parse without a fixed type.
     */
    @SerializedName("errors")
    private JsonElement errors = null;

    public List<Allergy> getAllergies() {
        return allergies;
    }

    public JsonElement getErrors() {
        return errors;
    }
}
