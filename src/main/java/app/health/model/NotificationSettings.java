/*
 * Holds notification switches as Gson reads them: an id plus four Boolean flags, each null rather
 * than false when the JSON omits its key, so callers must decide what null means.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

/** settings for enabling different kinds of notifications for the patient */
public class NotificationSettings {

    @SerializedName("id")
    private Integer id;

    @SerializedName("alerts_reminders")
    private Boolean alertsReminders;

    @SerializedName("message_alerts")
    private Boolean messageAlerts;

    /**
     * Unlike the other keys this one is camelCase; Gson matches names exactly, so a snake_case key
     * would leave it null.
     */
    @SerializedName("productUpdate")
    private Boolean productUpdate;

    @SerializedName("appointment_reminders_updates")
    private Boolean appointmentRemindersUpdates;

    public Boolean getAlertsReminders() {
        return alertsReminders;
    }

    public Boolean getAppointmentRemindersUpdates() {
        return appointmentRemindersUpdates;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getMessageAlerts() {
        return messageAlerts;
    }

    public Boolean getProductUpdate() {
        return productUpdate;
    }
}
