/*
 * Gson model of one message, covering sender and recipient names and ids, subject, unread and
 * reply flags, an optional action, appointment payloads and case fields shared with Conversation.
 * It is Serializable for Java serialization. The constructor fills only the text, support flag and
 * two dates, for building a message locally.
 */
package app.message;

import app.provider.model.AppointmentRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Message implements Serializable {

    /**
     * Every field not set here stays null, except replyAllowed, which is false.
     */
    public Message(String message, Boolean fromCustomerSupport, String createdDate, String lastModifiedDate) {
        this.message = message;
        this.fromCustomerSupport = fromCustomerSupport;
        this.createdDate = createdDate;
        this.lastModifiedDate = lastModifiedDate;
    }

    @SerializedName("id")
    private Integer id;

    @SerializedName("message")
    private String message;

    /**
     * Primitive, so a missing "reply_allowed" key reads as false and isReplyAllowed never returns
     * null.
     */
    @SerializedName("reply_allowed")
    private boolean replyAllowed;

    @SerializedName("date_time")
    private String dateTime;

    @SerializedName("to")
    private String to;

    @SerializedName("to_id")
    private Integer toId;

    @SerializedName("from")
    private String from;

    @SerializedName("from_id")
    private Integer fromId;

    @SerializedName("subject")
    private String subject;

    @SerializedName("unread_status")
    private Boolean unreadStatus;

    @SerializedName("message_action")
    private MessageAction messageAction;

    /**
     * Fully qualified because the imported AppointmentRequest is the one from app.provider.model,
     * which the appointment_request field below uses. The two keys bind to different classes.
     */
    @SerializedName("confirm_appointment_data")
    private app.appointment.model.AppointmentRequest confirmAppointmentData;

    @SerializedName("appointment_request")
    private AppointmentRequest appointmentRequest;

    @SerializedName("case_number")
    private String caseNumber;

    @SerializedName("last_modified_date")
    private String lastModifiedDate;

    @SerializedName("case_id")
    private String caseId;

    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("from_customer_support")
    private Boolean fromCustomerSupport;

    /**
     * "created_date" and "date_time" are separate keys, and getCreatedDate and getDateTime each
     * return their raw string unparsed.
     */
    @SerializedName("created_date")
    private String createdDate;

    @SerializedName("description")
    private String description;

    /**
     * @return createdBy
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * @return createdDate
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * @return dateTime
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     * @return from
     */
    public String getFrom() {
        return from;
    }

    /**
     * @return fromCustomerSupport
     */
    public Boolean getFromCustomerSupport() {
        return fromCustomerSupport;
    }

    /**
     * @return fromId
     */
    public Integer getFromId() {
        return fromId;
    }

    /**
     * @return message
     */
    public String getMessage() {
        return message;
    }


    /**
     * @return subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @return unreadStatus
     */
    public Boolean getUnreadStatus() {
        return unreadStatus;
    }

    /**
     * @return replyAllowed
     */
    public boolean isReplyAllowed() {
        return replyAllowed;
    }

}
