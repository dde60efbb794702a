package app.bayeux;

import app.util.AttributeHolder;
import app.util.CompositeCallback;

/**
 * Holds a message and its completion listener.
 */
class HandlerContext extends AttributeHolder
{
	/**
	 * Pairs a message with the listener to call when its handling completes. Both start null and
	 * are stored as given.
	 */
	private CompositeCallback<CallResult> listener;
	private Message message;

	/**
	 * Gets the completion listener.
	 */
	public CompositeCallback<CallResult> getListener()
	{
		return listener;
	}

	/**
	 * Gets the message.
	 */
	public Message getMessage()
	{
		return message;
	}

	/**
	 * Sets the completion listener.
	 *
	 * @param value The completion listener.
	 */
	public void setListener(CompositeCallback<CallResult> value)
	{
		listener = value;
	}

	/**
	 * Sets the message.
	 *
	 * @param value The message.
	 */
	public void setMessage(Message value)
	{
		message = value;
	}

	/**
	 * Creates a HandlerContext.
	 */
	public HandlerContext()
	{

	}
}
