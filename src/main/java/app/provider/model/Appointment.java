/*
 * Maps one appointment JSON object through Gson, exposing only the id and a readable and writable
 * start time. id is a primitive int, so a missing key leaves 0, while the boxed Integer fields
 * stay null. Object fields such as end_time keep whatever JSON type arrives, so start and end time
 * need not share a type.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class Appointment{

	@SerializedName("id")
	private int id;

	@SerializedName("user_id")
	private Integer userId;

	@SerializedName("phys_availability_id")
	private Object physAvailabilityId;

	/**
	 * The key is camelCase unlike its neighbours, and Gson matches it exactly, so a physician_id
	 * key would not fill this field.
	 */
	@SerializedName("physicianId")
	private Object physicianId;

	@SerializedName("appointment_status_id")
	private Integer appointmentStatusId;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("customer_on_call_queue_id")
	private Integer customerOnCallQueueId;

	@SerializedName("appointment_method_id")
	private Integer appointmentMethodId;

	@SerializedName("customer_call_in_number")
	private String customerCallInNumber;

	@SerializedName("chief_complaint")
	private String chiefComplaint;

	@SerializedName("consultation_token")
	private Object consultationToken;

	@SerializedName("state_id")
	private Integer stateId;

	@SerializedName("cs_support_cases_id")
	private Object csSupportCasesId;

	@SerializedName("cust_appointment_type")
	private String custAppointmentType;

	@SerializedName("physician_type_id")
	private Integer physicianTypeId;

	@SerializedName("concept_id")
	private Integer conceptId;

	@SerializedName("chief_complaint_comments")
	private Object chiefComplaintComments;

	@SerializedName("provider_chief_complaint")
	private Object providerChiefComplaint;

	@SerializedName("order_id")
	private Integer orderId;

	@SerializedName("video_backend")
	private Object videoBackend;

	@SerializedName("member_id")
	private Object memberId;

	@SerializedName("affiliation_id")
	private Integer affiliationId;

	@SerializedName("start_time")
	private String startTime;

	@SerializedName("end_time")
	private Object endTime;

	public int getId() {
		return id;
	}

	/**
	 * The only setter, making start_time the one field code can replace after parsing.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

}
