/*
 * Queue details for an appointment: average wait, queue size and several display messages, read
 * from JSON by Gson; only the average wait and the time message have getters.
 */
package app.visit.model;

import com.google.gson.annotations.SerializedName;

public class WaitInfo {

    @SerializedName("average_wait_time")
    private Integer averageWaitTime;

    /**
     * Typed Object, so Gson yields a Double for a JSON number, for example 3 becomes 3.0, and null
     * when the key is absent.
     */
    @SerializedName("patients_in_queue")
    private Object patientsInQueue;

    @SerializedName("message")
    private String message;

    @SerializedName("over_time_message")
    private String overTimeMessage;

    @SerializedName("time_message")
    private String timeMessage;

    @SerializedName("wait_time_label")
    private String waitTimeLabel;

    @SerializedName("position_in_line_label")
    private Object positionInLineLabel;

    @SerializedName("web_instructions_message")
    private String webInstructionsMessage;

    @SerializedName("mobile_instructions_message")
    private String mobileInstructionsMessage;

    public Integer getAverageWaitTime() { return averageWaitTime; }

    public String getTimeMessage() { return timeMessage; }
}
