/*
 * Two ICE roles with integer codes 1 and 2, each indexed by its code in a private map at class
 * load.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum IceRole {
	Controlling(1),
	Controlled(2);
	
	private static final Map<Integer, IceRole> byValue = new HashMap<Integer, IceRole>();

	static {
		for (IceRole v : EnumSet.allOf(IceRole.class)) {
			byValue.put(v.getValue(), v);
		}
	}

	private final int value;

	IceRole(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
