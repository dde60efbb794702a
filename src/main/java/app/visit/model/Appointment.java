/*
 * Models one visit appointment parsed from JSON: provider, timing, queue details in WaitInfo,
 * state and status, plus two local flags the client sets itself. Gson fills the annotated fields,
 * and setters let code build or adjust an appointment by hand. The one-argument constructor
 * creates an instance with the initialized flag already chosen. The JSON key "id" maps to
 * appointmentId, which is exposed as getId and setId.
 */
package app.visit.model;

import com.google.gson.annotations.SerializedName;

import app.health.model.Comment;

public class Appointment {
    /**
     * The field name differs from the JSON key; Gson goes only by the annotation, so renaming the
     * field is harmless but changing "id" stops it from being filled.
     */
    @SerializedName("id")
    private Integer appointmentId;

    @SerializedName("provider")
    private Provider provider;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("appointment_by")
    private String appointmentBy;

    @SerializedName("in_progress")
    private Boolean inProgress;

    @SerializedName("customer_call_in_number")
    private String customerCallInNumber;

    @SerializedName("chief_complaint")
    private String chiefComplaint;

    @SerializedName("wait_info")
    private WaitInfo waitInfo;

    /**
     * onWaitingRoom and providerReady are boxed and stay null when the payload omits them, so
     * unboxing a getter result straight into a boolean throws NullPointerException.
     */
    @SerializedName("on_waiting_room")
    private Boolean onWaitingRoom;

    @SerializedName("provider_ready")
    private Boolean providerReady;

    @SerializedName("state")
    private AppointmentState state;

    @SerializedName("preferred_time")
    private String preferredTime;

    @SerializedName("appointment_status")
    private Comment appointmentStatus;

    @SerializedName("created_at")
    private String createdAt;

    // Local flags, not part of the JSON payload
    private boolean reviewed;

    /**
     * Has no setter; of the two constructors only the one-argument form sets it, and the
     * no-argument constructor leaves it false.
     */
    private boolean initialized;

    /**
     * Keeps a no-argument way to create an instance now that another constructor is declared; it
     * leaves both local flags false.
     */
    public Appointment() {
    }

    public Appointment(boolean initialized) {
        this.initialized = initialized;
    }

    public String getAppointmentBy() { return appointmentBy; }

    public Comment getAppointmentStatus() { return appointmentStatus; }

    public String getChiefComplaint() { return chiefComplaint; }

    public String getCreatedAt() { return createdAt; }

    public Integer getId() { return appointmentId; }

    public Boolean getOnWaitingRoom() { return onWaitingRoom; }

    public String getPreferredTime() { return preferredTime; }

    public Provider getProvider() { return provider; }

    public Boolean getProviderReady() { return providerReady; }

    public String getStartDate() { return startDate; }

    public AppointmentState getState() { return state; }

    public WaitInfo getWaitInfo() { return waitInfo; }

    public boolean isInitialized() { return initialized; }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setAppointmentBy(String appointmentBy) {
        this.appointmentBy = appointmentBy;
    }

    public void setAppointmentStatus(Comment appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(Integer appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setPreferredTime(String preferredTime) {
        this.preferredTime = preferredTime;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
