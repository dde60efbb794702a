package app.account;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Filled only by deserialization: there are no setters, so absent keys leave fields null. The
 * time-to-live is read but not exposed.
 */
public class RaldafenUser implements Serializable {

    public Integer getUserId() {
        return userId;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    /** The user type ("patient"), which the 24-hour rule's dialog names. */
    public String getAccountType() {
        return userType;
    }

    public String getPatientId() {
        return patientId;
    }

    @SerializedName("user_id")
    private Integer userId;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("m_patient_id")
    private String patientId;

    @SerializedName("user_time_to_live_minutes")
    private Integer timeToLiveMinutes;

    @SerializedName("m_jwt_token")
    private String jwtToken;
}
