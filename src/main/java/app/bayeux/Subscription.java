package app.bayeux;

public class Subscription extends StatusMessage
{
	/**
	 * Read through getHandler2 and written through setHandler; null until set.
	 */
	private ConnectionOptions handler2;

	/**
	 * Gets the connection options.
	 */
	public ConnectionOptions getHandler2()
	{
		return handler2;
	}

	/**
	 * Sets the connection options.
	 *
	 * @param value The connection options.
	 */
	public void setHandler(ConnectionOptions value)
	{
		handler2 = value;
	}

	/**
	 * Creates a Subscription.
	 */
	public Subscription()
	{

	}
}
