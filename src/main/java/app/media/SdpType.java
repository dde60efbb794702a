/*
 * Lists the two SDP kinds with fixed integer codes and builds a map from code to constant once,
 * when the enum loads.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SdpType {
	Offer(1),
	Answer(2);
	
	private final int value;
	
	private static final Map<Integer, SdpType> byValue;
	
	static {
		Map<Integer, SdpType> map;
		map = (Map<Integer, SdpType>) new HashMap<Integer, SdpType>();
		// The codes are distinct, so no map entry overwrites another.
		for (SdpType enumVariable : EnumSet.allOf(SdpType.class)) {
			map.put(enumVariable.getValue(), enumVariable);
		}
		byValue = map;
	}
	
	SdpType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
