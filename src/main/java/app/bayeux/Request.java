package app.bayeux;

/**
 * A BaseMessage subtype with no members of its own.
 */
public class Request extends BaseMessage
{
	/**
	 * Creates a Request.
	 */
	public Request()
	{

	}
}
