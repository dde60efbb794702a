package app.bayeux;

/**
 * A result base class.
 */
public abstract class ResultBase<T> extends ErrorResult
{
	/**
	 * The typed result value, held alongside the error and message inherited from ErrorResult.
	 */
	private T value;

	/**
	 * Gets the value.
	 */
	public T getValue()
	{
		return value;
	}

	/**
	 * Sets the value.
	 *
	 * @param value The value.
	 */
	public void setValue(T value)
	{
		this.value = value;
	}

	/**
	 * Creates a ResultBase.
	 */
	protected ResultBase()
	{

	}
}
