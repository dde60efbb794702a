package app.media;

/**
 * Sizes of the RTCP packet layout.
 */
public class RtcpPacket2 {
	/**
	 * The common header: version/padding/count, packet type, length.
	 */
	public static int getHeaderLength() {
		return 4;
	}
}
