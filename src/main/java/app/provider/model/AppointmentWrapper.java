/*
 * Wraps an Appointment under a single appointment key, matching JSON whose appointment object sits
 * one level down.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class AppointmentWrapper {

	@SerializedName("appointment")
	private Appointment appointment;

	public void setAppointment(Appointment appointment) {
		this.appointment = appointment;
	}

	public Appointment getAppointment() {
		return appointment;
	}
}
