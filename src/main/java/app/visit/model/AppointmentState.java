/*
 * Holds only the short "abbrev" code from an appointment's state object.
 */
package app.visit.model;

import com.google.gson.annotations.SerializedName;

public class AppointmentState {
    @SerializedName("abbrev")
    private String abbrev;

    public String getAbbrev() {
        return abbrev;
    }
}
