/*
 * Binds a session record of patient, provider, start time, end time and URL from JSON; only the
 * URL has a getter, so the other decoded values stay inside the object.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class AppointmentSession {

    @SerializedName("patient_id")
    private Integer patientId;
    @SerializedName("provider_id")
    private Integer providerId;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
