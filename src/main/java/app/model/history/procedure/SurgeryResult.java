/*
 * Gson binding for a surgeries response: a "surgeries" list plus an untyped "errors" element, each
 * left null when its key is absent.
 */
package app.model.history.procedure;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

import java.util.List;

public class SurgeryResult {

    @SerializedName("surgeries")
    private List<Surgery> surgeries = null;

    @SerializedName("errors")
    private JsonElement errors = null;

    public JsonElement getErrors() {
        return errors;
    }

    public List<Surgery> getSurgeries() {
        return surgeries;
    }
}
