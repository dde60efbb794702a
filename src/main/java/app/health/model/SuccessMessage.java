/*
 * Gson target that reads the JSON success key into its one private field.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class SuccessMessage {

    public SuccessMessage() {

    }

    @SerializedName("success")
    private String success;


}
