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
	private boolean flag;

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
	 * Gets the flag.
	 */
	public boolean isFlag()
	{
		return flag;
	}

	/**
	 * Sets the flag.
	 *
	 * @param value True/false flag.
	 */
	void setFlag(boolean value)
	{
		flag = value;
	}

	/**
	 * Creates a ListResponse.
	 */
	public ListResponse()
	{

	}
}
