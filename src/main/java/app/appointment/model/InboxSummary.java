/*
 * Holds the unread count and a list of Message objects for an inbox; unreadCount is a boxed
 * Integer, so it is null when the key is absent.
 */
package app.appointment.model;

import com.google.gson.annotations.SerializedName;

import app.message.Message;

import java.io.Serializable;
import java.util.List;

public class InboxSummary implements Serializable
{
	@SerializedName("unread")
	private Integer unreadCount;


	@SerializedName("messages")
	private List<Message> messages = null;

	public List<Message> getMessages()
	{
		return messages;
	}

	public Integer getUnreadCount()
	{
		return unreadCount;
	}
}
