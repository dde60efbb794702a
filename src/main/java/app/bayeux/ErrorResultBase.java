package app.bayeux;

/**
 * An error result base class.
 */
public abstract class ErrorResultBase extends RequestContext
{
	/**
	 * Same shape as ErrorResult; the typed error results derive from this class instead. Both
	 * fields start null and are stored as given.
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
	 * Creates an ErrorResultBase.
	 */
	protected ErrorResultBase()
	{

	}
}
