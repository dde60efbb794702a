/*
 * Gson target for a JSON object whose "appointments" array becomes a list of Appointment, or null
 * when the key is absent.
 */
package app.visit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointmentList {

    @SerializedName("appointments")
    private List<Appointment> appointments = null;

    public List<Appointment> getAppointments() {
        return appointments;
    }
}
