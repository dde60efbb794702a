package app.media;

/**
 * The FEC settings of an RTP transport: FEC is switched on and off by the reported loss rate once
 * more than the minimum number of reports came in, at the minimum loss percentage.
 */
public class RetryConfig {
	private int minimumReportCount;
	
	private boolean enabled;
	
	private int minimumLossPercentage;
	
	/**
	 * Defaults are 5 reports, 2 percent loss, enabled; this class never changes the report count
	 * or loss percentage.
	 */
	public RetryConfig() {
		super();
		minimumLossPercentage = 2;
		minimumReportCount = 5;
		setEnabled(true);
	}
	
	public int getMinimumReportCount() {
		return minimumReportCount;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	int getMinimumLossPercentage() {
		return minimumLossPercentage;
	}
	
	void setEnabled(boolean value) {
		enabled = value;
	}
}
