/*
 * Gson binding for a conversation-list response: a summary under "total_message_count", a
 * "conversations" list and a "reply" list of the same Conversation type. Only the conversations
 * list has a getter.
 */
package app.message;

import app.account.MessageSummary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConversationsResult implements Serializable {

    @SerializedName("total_message_count")
    private MessageSummary totalMessageCount;

    @SerializedName("conversations")
    private List<Conversation> conversations = null;

    @SerializedName("reply")
    private List<Conversation> reply = null;

    public List<Conversation> getConversations() {
        return conversations;
    }

}
