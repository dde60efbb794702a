/*
 * One condition entry, a name and an active flag, built by the constructor or filled by Gson from
 * the keys condition and active; active may be null.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class Condition {
    @SerializedName("condition")
    private String condition;
    @SerializedName("active")
    private Boolean active;

    public Condition(String condition, Boolean active) {
        this.condition = condition;
        this.active = active;
    }

    public Boolean getActive() {
        return active;
    }

    public String getCondition() {
        return condition;
    }
}
