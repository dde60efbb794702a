package app.bayeux;

public class ListResponse extends StatusMessage
{
	/**
	 * Package-visible. getItems passes this same array to sortStrings and returns it.
	 */
	String[] items;
	/**
	 * Settable only from within the package.
	 */
	private boolean resubscribe;

	/**
	 * Gets the items in the list.
	 */
	public String[] getItems()
	{
		String[] strings = items;
		MessageBase.sortStrings(strings);
		return strings;
	}

	/**
	 * Whether the subscribe was replayed after a reconnect.
	 */
	public boolean isResubscribe()
	{
		return resubscribe;
	}

	/**
	 * Sets the resubscribe flag.
	 *
	 * @param value True/false flag.
	 */
	void setResubscribe(boolean value)
	{
		resubscribe = value;
	}

	/**
	 * Creates a ListResponse.
	 */
	public ListResponse()
	{

	}
}
