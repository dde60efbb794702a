/*
 * Groups specialty lists under the psychiatrist and therapist keys; a group missing from the
 * response leaves its getter returning null rather than an empty list.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SpecialtyGroups {

    @SerializedName("psychiatrist")
    private List<Specialty> psychiatrist = null;
    @SerializedName("therapist")
    private List<Specialty> therapist = null;

    public List<Specialty> getPsychiatrist() {
        return psychiatrist;
    }

    public List<Specialty> getTherapist() {
        return therapist;
    }
}
