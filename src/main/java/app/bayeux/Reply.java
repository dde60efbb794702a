package app.bayeux;

/**
 * A BaseMessage subtype with no members of its own.
 */
public class Reply extends BaseMessage
{
	/**
	 * Creates a Reply.
	 */
	public Reply()
	{

	}
}
