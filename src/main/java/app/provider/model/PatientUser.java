/*
 * Maps a patient's account JSON through Gson, nesting a list of upcoming appointments and a
 * UserStatus. Getters expose only name, phone, address parts and id, each returning null when its
 * key was absent.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PatientUser{

	@SerializedName("id")
	private Integer id;

	@SerializedName("fullname")
	private String fullname;

	/**
	 * Fully qualified because this package has its own Appointment class; elements use
	 * app.visit.model.Appointment, so that class's field mappings apply, not the local one.
	 */
	@SerializedName("upcoming_appointments")
	private List<app.visit.model.Appointment> upcomingAppointments;

	@SerializedName("email")
	private String email;

	@SerializedName("gender")
	private String gender;

	@SerializedName("age")
	private Integer age;

	@SerializedName("birthdate")
	private String birthdate;

	@SerializedName("user_status_id")
	private Integer userStatusId;

	@SerializedName("parent_id")
	private Object parentId;

	@SerializedName("username")
	private String username;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("address1")
	private String address1;

	@SerializedName("address2")
	private String address2;

	@SerializedName("city")
	private String city;

	@SerializedName("state_id")
	private Integer stateId;

	@SerializedName("zip")
	private String zip;

	@SerializedName("phone")
	private String phone;

	/**
	 * cell and emergency_contact_number are Object while phone is String, so a numeric cell value
	 * arrives as a Double rather than as text.
	 */
	@SerializedName("cell")
	private Object cell;

	@SerializedName("emergency_contact_number")
	private Object emergencyContactNumber;

	@SerializedName("us_time_zone_id")
	private Integer usTimeZoneId;

	@SerializedName("language_id")
	private Object languageId;

	@SerializedName("is_authorized")
	private Boolean isAuthorized;

	@SerializedName("is_active")
	private Boolean isActive;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("email_confirmed")
	private Boolean emailConfirmed;

	@SerializedName("user_status")
	private UserStatus userStatus;


	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Boxed, so unlike Appointment.getId this returns null rather than 0 when id is missing.
	 */
	public Integer getId() {
		return id;
	}
}
