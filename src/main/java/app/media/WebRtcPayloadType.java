package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** WebRTC payload type codes. */
enum WebRtcPayloadType
{
	/**
	 * WebRTC Data Channel Establishment Protocol.
	 */
	WebRtcDcep(50),
	
	/**
	 * WebRTC String
	 */
	WebRtcString(51),
	
	/**
	 * WebRTC Binary
	 */
	WebRtcBinary(53),
	
	/**
	 * WebRTC Empty String
	 */
	WebRtcEmptyString(56),
	
	/**
	 * WebRTC Empty Binary
	 */
	WebRtcEmptyBinary(57);

	private WebRtcPayloadType(int value)
	{
		this.code = value;
	}

	private final int code;

	public int getCode()
	{
		return this.code;
	}

	/**
	 * Filled once when the enum loads. The codes are not consecutive (50, 51, 53, 56, 57), and a
	 * repeated code would keep only the last constant.
	 */
	private static final Map<Integer, WebRtcPayloadType> codesByValue = new HashMap<Integer, WebRtcPayloadType>();
	
	static
	{
		for (WebRtcPayloadType type : EnumSet.allOf(WebRtcPayloadType.class))
		{
			codesByValue.put(type.getCode(), type);
		}
	}
}
