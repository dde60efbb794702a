/*
 * Holds one appointment request decoded from JSON by Gson, with each field bound to the snake_case
 * key in its @SerializedName annotation. Apart from a local selected flag, which callers set with
 * setSelected and read with isSelected, nothing changes the decoded values after parsing. The
 * nested provider and physician-availability objects bind to their own model types. Dates and
 * times stay as the raw strings the server sent.
 */
package app.provider.model;

import app.message.Provider;
import app.visit.model.PhysAvailability;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Java serialization of an instance also writes the referenced provider and physAvailability
 * objects, so those types must be Serializable whenever they are non-null.
 */
public class AppointmentRequest implements Serializable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("chief_complaint")
    private String chiefComplaint;
    @SerializedName("patient_id")
    private Integer patientId;
    @SerializedName("provider_id")
    private Integer providerId;
    /**
     * Kept as an unparsed string, like preferredTime and createdAt, so any date arithmetic needs
     * the caller to parse it first.
     */
    @SerializedName("requested_date")
    private String requestedDate;
    @SerializedName("appointment_method_id")
    private Integer appointmentMethodId;
    @SerializedName("preferred_time")
    private String preferredTime;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("provider_type_id")
    private Integer providerTypeId;
    @SerializedName("timeslot")
    private Integer timeslot;
    @SerializedName("appointment_status")
    private String appointmentStatus;
    @SerializedName("state_id")
    private Integer stateId;
    /**
     * This is app.message.Provider, not the d.d.a.g.booking.provider.Provider used in PatientProfile.
     */
    @SerializedName("provider")
    private Provider provider;
    @SerializedName("phys_availability")
    private PhysAvailability physAvailability;
    @SerializedName("appointment_method")
    private String appointmentMethod;

    /**
     * Carries no JSON key annotation and starts false; it is the only field with a setter, so
     * selection state can change while the decoded values stay fixed.
     */
    private boolean selected = false;

    public String getAppointmentMethod() {
        return appointmentMethod;
    }

    public Integer getAppointmentMethodId() {
        return appointmentMethodId;
    }

    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getId() {
        return id;
    }

    public PhysAvailability getPhysAvailability() {
        return physAvailability;
    }

    public String getPreferredTime() {
        return preferredTime;
    }

    public Provider getProvider() {
        return provider;
    }

    public Integer getProviderId() {
        return providerId;
    }

    public Integer getProviderTypeId() {
        return providerTypeId;
    }

    public String getRequestedDate() {
        return requestedDate;
    }

    public Integer getStateId() {
        return stateId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
