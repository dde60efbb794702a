/*
 * Gson target for a named item with an integer id; id reads 0 when the JSON omits it.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class Identity {

    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
