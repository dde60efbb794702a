/*
 * Holds the identifiers of an appointment booking, with every value typed as a String. With no
 * constructor arguments, getters or setters, its private fields can be filled only by Gson or
 * reflection.
 */
package app.appointment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppointmentRequest implements Serializable
{
	@SerializedName ("patient_id")
    private String patientId;


	@SerializedName("appointment_request_id")
	private String appointmentRequestId;

	@SerializedName("provider_id")
	private String providerId;


	@SerializedName("appointment_length")
	private String appointmentLength;


	@SerializedName("timeslot")
	private String timeslot;

	@SerializedName("slot")
	private String slot;

	@SerializedName("state_id")
	private String stateId;

	@SerializedName("provider_type")
	private String providerType;


}
