/*
 * Lists the setup roles Auto, Client and Server with integer codes 1 to 3, and maps each code back
 * to its constant at class load.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SetupRole {
	Auto(1),

	Client(2),

	Server(3);

	private final int value;

	private final static Map<Integer, SetupRole> byId = new HashMap<Integer, SetupRole>();
	
	static {
		for (SetupRole role : EnumSet.allOf(SetupRole.class)) {
			byId.put(role.getValue(), role);
		}
	}

	private SetupRole(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

}
