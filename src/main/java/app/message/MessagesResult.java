/*
 * Gson binding for a message-list response: a "messages" list, a separate "reply" list of Message,
 * and a case_id_exist flag.
 */
package app.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagesResult {

    /**
     * Primitive, so it is false when the key is absent.
     */
    @SerializedName("case_id_exist")
    private boolean caseIdExist;

    @SerializedName("messages")
    private List<Message> messages = null;

    @SerializedName("reply")
    private List<Message> reply = null;

    public List<Message> getMessages() {
        return messages;
    }

    public List<Message> getReply() {
        return reply;
    }

    public boolean isCaseIdExist() {
        return caseIdExist;
    }
}
