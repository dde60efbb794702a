/*
 * Holds notification and read counters for one member, parsed by Gson from the list Member keeps
 * under total_message_count, together with the latest conversation. Only the badge count, the
 * customer support and Raldafen notification counts and the latest message have getters.
 */
package app.account;

import app.message.Conversation;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class MessageSummary implements Serializable {

    public Integer getBadgeCount() {
        return badgeCount;
    }

    public Conversation getLatestMessage() {
        return latestMessage;
    }

    public Integer getCustomerSupportNotificationCount() {
        return customerSupportNotificationCount;
    }

    public Integer getRaldafenNotificationCount() {
        return raldafenNotificationCount;
    }

    /**
     * All counts are boxed Integers that are null when the key is missing, so any arithmetic on
     * them needs a null check first.
     */
    @SerializedName("customer_support_notification_count")
    private Integer customerSupportNotificationCount;

    @SerializedName("raldafen_notification_count")
    private Integer raldafenNotificationCount;

    @SerializedName("customer_support_read_count")
    private Integer customerSupportReadCount;

    @SerializedName("raldafen_read_count")
    private Integer raldafenReadCount;

    @SerializedName("total_notification_count")
    private Integer totalNotificationCount;

    @SerializedName("badge_count")
    private Integer badgeCount;

    @SerializedName("latest_message")
    private Conversation latestMessage;
}
