package app.bayeux;

/**
 * An error result base class.
 */
public abstract class ErrorResult extends RequestContext
{
	/**
	 * Error and message are independent: either may be null, and each setter stores the reference
	 * as given.
	 */
	private Exception error;
	private Message message;

	/**
	 * Gets the error.
	 */
	public Exception getError()
	{
		return error;
	}

	/**
	 * Gets the message.
	 */
	public Message getMessage()
	{
		return message;
	}

	/**
	 * Sets the error.
	 *
	 * @param value The error.
	 */
	public void setError(Exception value)
	{
		error = value;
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
	 * Creates an ErrorResult.
	 */
	protected ErrorResult()
	{

	}
}
