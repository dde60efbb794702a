package app.bayeux;

/**
 * A typed status result base class.
 */
public abstract class TypedStatusResult<T> extends StatusResult
{
	/**
	 * The typed payload; the flag and context come from the base classes.
	 */
	private T payload;

	/**
	 * Gets the response payload.
	 */
	public T getPayload()
	{
		return payload;
	}

	/**
	 * Sets the response payload.
	 *
	 * @param value The response payload.
	 */
	public void setPayload(T value)
	{
		payload = value;
	}

	/**
	 * Creates a TypedStatusResult.
	 */
	protected TypedStatusResult()
	{

	}
}
