/*
 * Represents one message thread as Gson reads it, with the last message's text, sender and read
 * state copied onto the thread next to the full Messages list. It implements Serializable, and so
 * does ConversationMessage, so a thread with its messages can go through Java serialization as one
 * object.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Conversation implements Serializable
{

	@SerializedName("Id")
	private int id;

	@SerializedName("ProviderID")
	private String providerId;

	@SerializedName("ProviderName")
	private String providerName;

	/**
	 * Date-times stay as raw strings; no parsing or time zone handling happens here.
	 */
	@SerializedName("LastMsgDateTime")
	private String lastMsgDateTime;

	@SerializedName("IsCompleted")
	private boolean isCompleted;

	@SerializedName("LastMsgText")
	private String lastMsgText;

	@SerializedName("SenderId")
	private int senderId;

	@SerializedName("LastMsgIsRead")
	private boolean lastMsgIsRead;

	@SerializedName("Subject")
	private String subject;

	@SerializedName("ConvCreatedDateTime")
	private String convCreatedDateTime;

	@SerializedName("Messages")
	private List<ConversationMessage> messages;


	public int getId() {
		return id;
	}

	public String getLastMsgText() {
		return lastMsgText;
	}

	public List<ConversationMessage> getMessages() {
		return messages;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getSubject() {
		return subject;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

}
