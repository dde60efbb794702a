/*
 * Three traffic scopes with codes 1 to 3; a static block indexes each constant by its code in a
 * private map filled at class load.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TrafficScope {
	All(1),

	NoHost(2),

	Relay(3);

	TrafficScope(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	private static final Map<Integer, TrafficScope> modesByCode = new HashMap<>();

	static {
		for (TrafficScope mode : EnumSet.allOf(TrafficScope.class)) {
			modesByCode.put(mode.getCode(), mode);
		}
	}

	private final int code;
}
