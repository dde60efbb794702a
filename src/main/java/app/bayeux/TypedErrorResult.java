package app.bayeux;

/**
 * A typed, error result base class.
 */
public abstract class TypedErrorResult<T> extends ErrorResultBase
{
	/**
	 * The typed value, held alongside the error and message from ErrorResultBase; it starts null.
	 */
	private T value;

	/**
	 * Gets the response value.
	 */
	public T getValue()
	{
		return value;
	}

	/**
	 * Sets the response value.
	 *
	 * @param value  The response value.
	 */
	public void setValue(T value)
	{
		this.value = value;
	}

	/**
	 * Creates a TypedErrorResult.
	 */
	protected TypedErrorResult()
	{

	}
}
