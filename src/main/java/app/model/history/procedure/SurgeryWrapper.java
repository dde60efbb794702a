package app.model.history.procedure;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for a single Surgery.
 * The Response will have a wrapper, object value in "surgery" key.
 */

public class SurgeryWrapper {

    /**
     * Filled from the response's "surgery" object; stays null when that key is absent.
     */
    @SerializedName("surgery")
    private Surgery surgery;

    /**
     * Return a Surgery object.
     */
    public Surgery getSurgery() {
        return surgery;
    }
}
