package app.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The member's coverage; only the start date is read. Serializable because Member is.
 */
public class Coverage implements Serializable {

    public String getStartDate() {
        return startDate;
    }

    @SerializedName("start_date")
    private String startDate;
}
