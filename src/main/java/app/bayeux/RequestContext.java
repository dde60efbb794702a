package app.bayeux;

/**
 * A request base class.
 */
public abstract class RequestContext
{
	/**
	 * The client this result belongs to; null until setContext is called.
	 */
	private BayeuxClient context;

	/**
	 * Gets the request context.
	 */
	public BayeuxClient getContext()
	{
		return context;
	}

	/**
	 * Sets the request context.
	 *
	 * @param value The request context.
	 */
	public void setContext(BayeuxClient value)
	{
		context = value;
	}

	/**
	 * Creates a RequestContext.
	 */
	protected RequestContext()
	{

	}
}
