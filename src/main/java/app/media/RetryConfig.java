package app.media;

public class RetryConfig {
	private int retryLimit;
	
	private boolean enabled;
	
	private int backoffFactor;
	
	/**
	 * Defaults are limit 5, backoff factor 2, enabled; this class never changes the limit or
	 * factor.
	 */
	public RetryConfig() {
		super();
		backoffFactor = 2;
		retryLimit = 5;
		setEnabled(true);
	}
	
	public int getRetryLimit() {
		return retryLimit;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	int getBackoffFactor() {
		return backoffFactor;
	}
	
	void setEnabled(boolean value) {
		enabled = value;
	}
}
