/*
 * Holds one message within a Conversation as read from JSON: sender, text, read state and creation
 * time, with the time kept as an unparsed string.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConversationMessage implements Serializable
{
	@SerializedName("Id")
	private int id;

	/**
	 * An int, so a missing SenderId reads as 0 rather than null.
	 */
	@SerializedName("SenderId")
	private int senderId;

	@SerializedName("SenderName")
	private String senderName;

	@SerializedName("SenderImage")
	private String senderImage;

	@SerializedName("Message")
	private String message;

	@SerializedName("CreatedDateTime")
	private String createdDateTime;

	@SerializedName("IsRead")
	private boolean isRead;

	public String getCreatedDateTime() {
		return createdDateTime;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public int getSenderId() {
		return senderId;
	}
}
