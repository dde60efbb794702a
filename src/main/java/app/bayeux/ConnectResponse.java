/*
 * Error result whose value is a MessageRequest, with nothing beyond the inherited accessors.
 */
package app.bayeux;

public class ConnectResponse extends TypedErrorResult<MessageRequest>
{
	/**
	 * Creates a ConnectResponse.
	 */
	public ConnectResponse()
	{

	}
}
