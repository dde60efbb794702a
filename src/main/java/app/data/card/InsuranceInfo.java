/*
 * Gson-bound insurance details filled from the health_insurance_member_id,
 * health_insurance_grp_number and rx_bin keys, with getters that return the stored strings
 * unchanged.
 */
package app.data.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceInfo implements Serializable {

    @SerializedName("health_insurance_member_id")
    private String memberId;

    @SerializedName("health_insurance_grp_number")
    private String groupNumber;

    @SerializedName("rx_bin")
    private String rxBin;

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getMemberId() {
        return memberId;
    }
}
