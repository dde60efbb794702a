/*
 * Maps a fuller appointment JSON object through Gson, nesting other parsed models: the affiliation
 * key becomes an AccountSettings, soap_note a CompletionStatus, wait_info a WaitInfo, and both
 * physician and physician_type a Provider. Getters expose only the soap note, timing, id,
 * consultation, providers and claim form link. Every field is a reference type, so each getter
 * returns null when its key was absent.
 */
package app.provider.model;

import app.health.model.Provider;
import app.visit.model.WaitInfo;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AppointmentDetails {

	@SerializedName("recording_enabled")
	private Boolean recordingEnabled;

	@SerializedName("patient_launch_url")
	private Object patientLaunchUrl;

	@SerializedName("is_behavioral")
	private Boolean isBehavioral;

	@SerializedName("claim")
	private Object claim;

	@SerializedName("claim_form_url")
	private String claimFormUrl;

	@SerializedName("state")
	private Object state;

	/**
	 * Reuses AccountSettings, so that class's three-state Boolean flags apply to this nested
	 * object too.
	 */
	@SerializedName("affiliation")
	private AccountSettings affiliation;

	@SerializedName("soap_note")
	private CompletionStatus soapNote;

	@SerializedName("chief_complaint")
	private String chiefComplaint;

	@SerializedName("id")
	private Integer id;

	@SerializedName("user_id")
	private Integer userId;

	@SerializedName("start_time")
	private String startTime;

	@SerializedName("available_incentives")
	private List<Object> availableIncentives;

	@SerializedName("consultation")
	private String consultation;

	@SerializedName("provider_id")
	private Integer providerId;

	@SerializedName("physician_name")
	private String physicianName;

	@SerializedName("customer_call_in_number")
	private String customerCallInNumber;

	@SerializedName("call_summary")
	private String callSummary;

	@SerializedName("appointment_method_id")
	private Integer appointmentMethodId;

	/**
	 * Typed Integer here, whereas Appointment holds the same camelCase key as Object, so a
	 * non-numeric value fails parsing in this class only.
	 */
	@SerializedName("physicianId")
	private Integer physicianId;

	@SerializedName("end_time")
	private String endTime;

	/**
	 * start_date and start_time are separate keys filled independently; nothing here derives one
	 * from the other.
	 */
	@SerializedName("start_date")
	private String startDate;

	@SerializedName("provider_type")
	private String providerType;

	@SerializedName("appointment_status_id")
	private Integer appointmentStatusId;

	@SerializedName("vip_flag")
	private Boolean vipFlag;

	@SerializedName("attempts")
	private Integer attempts;

	@SerializedName("updated_at")
	private String updatedAt;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("physician")
	private Provider physician;

	/**
	 * Parsed into Provider like physician, so the two are separate instances even when their JSON
	 * is identical.
	 */
	@SerializedName("physician_type")
	private Provider physicianType;

	@SerializedName("customer_on_call_queue_id")
	private Integer customerOnCallQueueId;

	@SerializedName("after_care_instruction")
	private Boolean afterCareInstruction;

	@SerializedName("wait_info")
	private WaitInfo waitInfo;

	@SerializedName("on_waiting_room")
	private Boolean onWaitingRoom;

	@SerializedName("video_only")
	private Boolean videoOnly;

	public CompletionStatus getSoapNote() {
		return soapNote;
	}

	public String getStartTime() {
		return startTime;
	}

	public Integer getId() {
		return id;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getConsultation() {
		return consultation;
	}

	public Provider getPhysician() {
		return physician;
	}

	public Provider getPhysicianType() {
		return physicianType;
	}

	public String getClaimFormUrl() {
		return claimFormUrl;
	}
}
