/*
 * Supplies a fixed profile_idc value, 66, for any caller that needs it.
 */
package f.d3.h264;

public class BaselineProfile
{
	public static int getProfileIdc()
	{
		return 66;
	}
}
