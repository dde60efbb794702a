package app.bayeux;

/**
 * A status result base class.
 */
public abstract class StatusResult extends RequestContext
{
	/**
	 * Private with no setter, so it stays false.
	 */
	private boolean flagged;

	/**
	 * Gets the flag.
	 */
	public boolean isFlagged()
	{
		return flagged;
	}

	/**
	 * Creates a StatusResult.
	 */
	protected StatusResult()
	{

	}
}
