/*
 * Collects sign-up details through setters so that Gson can write them as a JSON request body.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest
{
	@SerializedName("FirstName")
	private String firstName;

	@SerializedName("LastName")
	private String lastName;

	@SerializedName("email")
	private String email;

	@SerializedName("phoneNumber")
	private String phoneNumber;

	@SerializedName("passcode")
	private String passcode;

	/**
	 * These doubles have no setter and default to 0.0, so a Gson write includes them as 0.0, while
	 * String fields left unset are skipped because Gson omits nulls by default.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	@SerializedName("cultureCode")
	private String cultureCode;

	@SerializedName("timeZone")
	private String timeZone;

	@SerializedName("ispolicyaccepted")
	private boolean isPolicyAccepted;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Sets the flag written under "ispolicyaccepted"; if this is never called, the key is still
	 * sent as false.
	 */
	public void setPolicyAccepted(boolean policyAccepted) {
		isPolicyAccepted = policyAccepted;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
