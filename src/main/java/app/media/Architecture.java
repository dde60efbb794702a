/*
 * Lists processor architectures, each tied to a fixed integer code from 1 to 6 that getValue
 * returns. A static block runs once at class load and fills a map from each code to its constant.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Architecture {
	Unknown(1),

	X86(2),

	X64(3),

	Armv7(4),

	Armv8(5),

	Arm64(6);

	private final int value;

	private final static Map<Integer, Architecture> byId = new HashMap<Integer, Architecture>();
	
	static {
		for (Architecture arch : EnumSet.allOf(Architecture.class)) {
			byId.put(arch.getValue(), arch);
		}
	}

	private Architecture(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
