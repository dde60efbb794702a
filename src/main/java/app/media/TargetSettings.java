/*
 * Holds a target buffer, a timeout and an enabled flag with no validation; until set, they are
 * null, zero and false.
 */
package app.media;

class TargetSettings extends WrappingCounter
{
	private DataBuffer target;
	private long timeout;
	private boolean enabled;
	
	public TargetSettings()
	{
	}
	
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	public DataBuffer getTarget()
	{
		return this.target;
	}
	
	public long getTimeout()
	{
		return this.timeout;
	}
	
	
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	
	public void setTarget(DataBuffer value)
	{
		this.target = value;
	}
	
	public void setTimeout(long value)
	{
		this.timeout = value;
	}
}
