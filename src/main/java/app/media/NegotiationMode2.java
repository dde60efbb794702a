/*
 * Declares two negotiation modes with fixed integer codes, and at class load fills a static map
 * from each code to its constant.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum NegotiationMode2
{
	Negotiated(1),
	
	/** 
	Party must support this capability.
	*/
	Required(2);
	
	private static final Map<Integer, NegotiationMode2> valuesByCode = new HashMap<Integer, NegotiationMode2>();

	static
	{
		for (NegotiationMode2 type : EnumSet.allOf(NegotiationMode2.class))
        {
			// The codes are distinct, so no entry overwrites another.
			valuesByCode.put(type.getCode(), type);
        }
    }
	
	private final int code;
	
	public int getCode()
	{
		return this.code;
	}
	
	private NegotiationMode2(int code)
	{
		this.code = code;
	}
}
