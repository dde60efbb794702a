/*
 * Patient-history reply: Gson parses the behavioral_history object into a BehavioralHealth, which
 * the getter returns, null when the key is absent.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class PatientHistory {
    @SerializedName("behavioral_history")
    private BehavioralHealth behavioralHistory;

    @SerializedName("errors")
    private String errors;

    public BehavioralHealth getBehavioralHistory() {
        return behavioralHistory;
    }
}
