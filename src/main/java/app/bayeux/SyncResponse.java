/*
 * Status result whose payload is a ChannelSubscriptions, adding nothing to the inherited flag and
 * payload.
 */
package app.bayeux;

public class SyncResponse extends TypedStatusResult<ChannelSubscriptions>
{
	/**
	 * Creates a SyncResponse.
	 */
	public SyncResponse()
	{

	}
}
