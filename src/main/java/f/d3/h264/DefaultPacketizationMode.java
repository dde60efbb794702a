/*
 * Supplies mode 1, the packetization mode that both the packetizer and the depacketizer start in.
 */
package f.d3.h264;

public class DefaultPacketizationMode
{
	public static int getDefaultPacketizationMode()
	{
		return 1;
	}
}
