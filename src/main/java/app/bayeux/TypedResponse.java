package app.bayeux;

/**
 * A typed response.
 */
public class TypedResponse extends TypedStatusResult<MessageRequest>
{
	/**
	 * Creates a TypedResponse.
	 */
	public TypedResponse()
	{

	}
}
