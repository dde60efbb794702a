/*
 * Pairs a specialty name with its numeric id; the JSON keys use the spelling speciality_name and
 * speciality_id, and these must match the server exactly.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class Specialty {

    @SerializedName("speciality_name")
    private String specialityName;
    @SerializedName("speciality_id")
    private Integer specialityId;

    public Integer getSpecialityId() {
        return specialityId;
    }

    public String getSpecialityName() {
        return specialityName;
    }
}
