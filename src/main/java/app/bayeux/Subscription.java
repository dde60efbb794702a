package app.bayeux;

public class Subscription extends StatusMessage
{
	/**
	 * Null until set.
	 */
	private ConnectionOptions connectArgs;

	/**
	 * Gets the connection options.
	 */
	public ConnectionOptions getConnectArgs()
	{
		return connectArgs;
	}

	/**
	 * Sets the connection options.
	 *
	 * @param value The connection options.
	 */
	public void setConnectArgs(ConnectionOptions value)
	{
		connectArgs = value;
	}

	/**
	 * Creates a Subscription.
	 */
	public Subscription()
	{

	}
}
