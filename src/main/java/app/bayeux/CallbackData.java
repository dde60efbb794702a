package app.bayeux;

/**
 * Callback data.
 */
public class CallbackData
{
	/**
	 * No getter in this class, and setMessages discards its argument.
	 */
	private Object data;

	/**
	 * Sets the data.
	 *
	 * @param value The data.
	 */
	void setData(Object value)
	{
		data = value;
	}

	/**
	 * Accepts the messages and does nothing with them.
	 *
	 * @param value The messages.
	 */
	void setMessages(Message[] value)
	{

	}

	/**
	 * Creates CallbackData.
	 */
	public CallbackData()
	{

	}
}
