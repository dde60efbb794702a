/*
 * Holds four mutable integer settings (interval, limit, retries and timeout), filled by the
 * constructor through their setters; no value is range-checked and no units are implied.
 */
package app.media;

public class RetryPolicy
{	
	/**
	 * Arguments are stored as given, including zero or negative values.
	 */
	public RetryPolicy(int interval,
			int limit,
			int retries,
			int timeout)
	{
		setInterval(interval);
		setLimit(limit);
		setRetries(retries);
		setTimeout(timeout);
	}
	
	private int timeout;
	public int getTimeout()
	{
		return timeout;
	}
	
	private int retries;
	public int getRetries()
	{
		return retries;
	}
	
	private int interval;
	public int getInterval()
	{
		return interval;
	}
	
	private int limit;
	public int getLimit()
	{
		return limit;
	}
	
	public void setTimeout(int value)
	{
		this.timeout = value;
	}

	public void setRetries(int value)
	{
		this.retries = value;
	}

	public void setInterval(int value)
	{
		this.interval = value;
	}

	public void setLimit(int value)
	{
		this.limit = value;
	}
}
