package app.bayeux;

/**
 * A RequestBase subtype whose setResubscribe accepts a flag and keeps nothing.
 */
public class Handshake extends RequestBase
{
	/**
	 * Accepts the resubscribe flag and does nothing with it.
	 *
	 * @param value The resubscribe flag.
	 */
	void setResubscribe(boolean value)
	{

	}

	/**
	 * Creates a Handshake.
	 */
	public Handshake()
	{

	}
}
