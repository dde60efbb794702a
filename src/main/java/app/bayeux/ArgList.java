package app.bayeux;

/**
 * A BaseMessage subtype with a package-visible string array that stays null until assigned.
 */
public class ArgList extends BaseMessage
{
	String[] values;

	/**
	 * Creates an ArgList.
	 */
	public ArgList()
	{

	}
}
