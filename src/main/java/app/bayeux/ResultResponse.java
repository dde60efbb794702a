package app.bayeux;

/**
 * A result whose value is a MessageRequest, plus the inherited error, message and context.
 */
public class ResultResponse extends ResultBase<MessageRequest>
{
	/**
	 * Creates a ResultResponse.
	 */
	public ResultResponse()
	{

	}
}
