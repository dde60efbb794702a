/*
 * Gson-parsed behavioral health plan data for a member; only the plan year end date is exposed,
 * and it stays raw text.
 */
package app.account;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class BehavioralHealthPlan implements Serializable {

    public String getPlanYearEndDate() {
        return planYearEndDate;
    }

    @SerializedName("total_free_session_remaining")
    private String totalFreeSessionsRemaining;

    @SerializedName("plan_year_end_date")
    private String planYearEndDate;
}
