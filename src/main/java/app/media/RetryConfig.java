package app.media;

/**
 * The FEC settings of an RTP transport: FEC is switched on and off by the reported loss rate once
 * more than the minimum number of reports came in, at the minimum loss percentage.
 */
public class RetryConfig {
	private int minimumReportCount;
	
	private boolean disabled;
	
	private int minimumLossPercentage;
	
	/**
	 * Defaults are 5 reports, 2 percent loss, disabled; this class never changes the report count
	 * or loss percentage.
	 */
	public RetryConfig() {
		super();
		minimumLossPercentage = 2;
		minimumReportCount = 5;
		setDisabled(true);
	}
	
	public int getMinimumReportCount() {
		return minimumReportCount;
	}
	
	public boolean isDisabled() {
		return disabled;
	}
	
	int getMinimumLossPercentage() {
		return minimumLossPercentage;
	}
	
	void setDisabled(boolean value) {
		disabled = value;
	}
}
