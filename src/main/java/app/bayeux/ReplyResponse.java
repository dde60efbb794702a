/*
 * Error result whose value is a ChannelSubscriptions, with nothing beyond the inherited accessors.
 */
package app.bayeux;

public class ReplyResponse extends TypedErrorResult<ChannelSubscriptions>
{
	/**
	 * Creates a ReplyResponse.
	 */
	public ReplyResponse()
	{

	}
}
