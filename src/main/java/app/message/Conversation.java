/*
 * Gson model of one conversation or support case, mapping JSON keys for its provider, case
 * identifiers, status, unread count and latest message. It is Serializable for Java serialization.
 * A few setters let callers fill a conversation locally, and getDate turns the created date, or
 * failing that the last message time, into a Date.
 */
package app.message;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Conversation implements Serializable {

    @SerializedName("provider")
    private Provider provider;

    @SerializedName("case_id")
    private String caseId;

    /**
     * Package-private primitive, so an absent "id" key reads as 0 rather than null.
     */
    @SerializedName("id")
    int id;

    @SerializedName("description")
    private String description;

    /**
     * Boxed, so an absent count is null, not 0.
     */
    @SerializedName("unread_messages")
    private Integer unreadMessages;

    @SerializedName("last_message_at")
    private String lastMessageAt;

    @SerializedName("case_number")
    private String caseNumber;

    @SerializedName("message")
    private String message;

    @SerializedName("last_modified_date")
    private String lastModifiedDate;

    @SerializedName("recent_message_body")
    private String recentMessageBody;

    @SerializedName("last_message_by")
    private String lastMessageBy;

    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("status")
    private String status;

    @SerializedName("created_date")
    private String createdDate;

    @SerializedName("from_customer_support")
    private Boolean fromCustomerSupport;

    /**
     * @return caseId
     */
    public String getCaseId() {
        return caseId;
    }

    public int getId() {
        return id;
    }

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
     * Parses the created date, or the last message time when there is none.
     */
    public Date getDate() {
        // A new formatter is made on each call because SimpleDateFormat holds mutable parse state
        // and is not synchronized, so nothing is shared between calls or threads. The pattern has
        // no zone, so the text is read in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            // The created date wins whenever it is non-null, and lastMessageAt is tried only when
            // createdDate is null. A non-null createdDate that cannot be parsed goes to the catch
            // and yields null without trying lastMessageAt.
            if (getCreatedDate() != null) {
                // parse(String) reads from the start and ignores trailing text, so fractional
                // seconds or a zone suffix after the seconds still parse. Text that does not begin
                // with the pattern throws ParseException.
                return simpleDateFormat.parse(getCreatedDate());
            } else if (getLastMessageAt() != null) {
                return simpleDateFormat.parse(getLastMessageAt());
            }
        } catch (ParseException e) {
            Log.d("Error: ", e.toString());
        }
        // Reached when both strings are null or parsing failed, so callers must handle null.
        return null;
    }

    /**
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return fromCustomerSupport
     */
    public Boolean getFromCustomerSupport() {
        return fromCustomerSupport;
    }

    /**
     * @return lastMessageAt
     */
    public String getLastMessageAt() {
        return lastMessageAt;
    }

    /**
     * @return lastModifiedDate
     */
    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * @return lastMessageBy
     */
    public String getLastMessageBy() {
        return lastMessageBy;
    }

    /**
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return provider
     */
    public Provider getProvider() {
        return provider;
    }

    /**
     * @return recentMessageBody
     */
    public String getRecentMessageBody() {
        return recentMessageBody;
    }

    /**
     *
     * @return status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return unreadMessages
     */
    public Integer getUnreadMessages() {
        return unreadMessages;
    }

    /**
     * @param createdBy
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param lastMessageAt
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Overwrites the field that getDate falls back to when createdDate is null.
     */
    public void setLastMessageAt(String lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    /**
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param unreadMessages
     */
    public void setUnreadMessages(Integer unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

}
