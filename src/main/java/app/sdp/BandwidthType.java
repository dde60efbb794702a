package app.sdp;

/**
 * Bandwidth types of an SDP b= line.
 */
public class BandwidthType {
	/**
	 * Application-specific maximum, in kilobits per second ("b=AS:").
	 */
	public static String getApplicationSpecific() {
		return "AS";
	}
}
