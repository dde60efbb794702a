/*
 * Maps IP versions to the codes 1 and 2 and back, using a reverse table filled once when the class
 * loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum IpVersion
{
	IPv4(1),
	IPv6(2)
	;
	
	private final int value;
	private static final Map<Integer, IpVersion> byValue = new HashMap<Integer, IpVersion>();
	
	static
	{
		for (IpVersion ipVersion : EnumSet.allOf(IpVersion.class))
		{
			byValue.put(ipVersion.getValue(), ipVersion);
		}
	}
	
	private IpVersion(int value)
	{
		this.value = value;
	}
	
	
	/**
	 * An unknown code returns null rather than throwing.
	 */
	public static IpVersion fromValue(int value)
	{
		return byValue.get(value);
	}
	
	public int getValue()
	{
		return value;
	}
}
