/*
 * Describes one availability block for a user as sent in JSON: start and end strings, type and
 * status ids, and names. Only the start date has a getter. Being Serializable lets instances pass
 * through Java serialization.
 */
package app.visit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhysAvailability implements Serializable {

    @SerializedName("phys_availability_type_id")
    private Integer availabilityTypeId;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("phys_avail_status_id")
    private Integer availStatusId;

    @SerializedName("all_day")
    private Integer allDay;

    @SerializedName("user_id")
    private Integer userId;

    @SerializedName("fullname")
    private String fullname;

    @SerializedName("display_name")
    private String displayName;

    public String getStartDate() { return startDate; }
}
