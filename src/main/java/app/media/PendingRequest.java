/*
 * Holds the state of one outstanding request: its target buffer, a timeout, a retry count and a
 * cancelled flag. The retry count is set at construction and can be changed only within the
 * package. It passes an error or a completion to the matching callback.
 */
package app.media;

class PendingRequest
{
	public PendingRequest(DataBuffer target, int retryCount)
	{
		this.setTarget(target);
		this.setRetryCount(retryCount);
	}
	
	private Callback<Exception> errorCallback;

	private Callback<Exception> getErrorCallback()
	{
		return this.errorCallback;
	}

	private Action completionCallback;

	private Action getCompletionCallback()
	{
		return this.completionCallback;
	}

	private DataBuffer target;

	public DataBuffer getTarget()
	{
		return this.target;
	}

	public void setTarget(DataBuffer value)
	{
		this.target = value;
	}

	private long timeout;

	public long getTimeout()
	{
		return this.timeout;
	}

	public void setTimeout(long value)
	{
		this.timeout = value;
	}

	private int retryCount;

	public int getRetryCount()
	{
		return this.retryCount;
	}

	void setRetryCount(int value)
	{
		this.retryCount = value;
	}

	private boolean cancelled;

	public boolean isCancelled()
	{
		return this.cancelled;
	}

	public void setCancelled(boolean value)
	{
		this.cancelled = value;
	}

	/**
	 * Does nothing when no error callback is set.
	 */
	void fireError(Exception exception)
	{
		Callback<Exception> errorCallback = this.getErrorCallback();
		if (errorCallback != null)
		{
			errorCallback.invoke(exception);
		}
	}

	/**
	 * Does nothing when no completion callback is set, like fireError.
	 */
	void fireCompletion()
	{
		Action completionCallback = this.getCompletionCallback();
		if (completionCallback != null)
		{
			completionCallback.run();
		}
	}
}
