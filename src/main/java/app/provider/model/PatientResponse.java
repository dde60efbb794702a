/*
 * Carries a patient profile and an errors value; errors is a String here, so an object or array
 * under that key fails the parse.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class PatientResponse {

	@SerializedName("patient_profile")
	private PatientProfile patientProfile;

	@SerializedName("errors")
	private String errors;

	public String getErrors() {
		return errors;
	}

	public PatientProfile getPatientProfile() {
		return patientProfile;
	}
}
