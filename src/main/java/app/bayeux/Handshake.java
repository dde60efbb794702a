package app.bayeux;

/**
 * A RequestBase subtype whose setComplete accepts a flag and keeps nothing.
 */
public class Handshake extends RequestBase
{
	/**
	 * Accepts a completion flag and does nothing with it.
	 *
	 * @param value The completion flag.
	 */
	void setComplete(boolean value)
	{

	}

	/**
	 * Creates a Handshake.
	 */
	public Handshake()
	{

	}
}
