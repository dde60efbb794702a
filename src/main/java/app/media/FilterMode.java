/*
 * Defines two filter modes, Default and All, with integer codes 1 and 2; a static map links each
 * code back to its mode.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** 
 * Represents filter modes.
 */
public enum FilterMode {
	/** 
	 * Default mode.
	 */
	Default(1),

	/** 
	 * Filters all frames.
	 */
	All(2);

	private final int value;
	public int getValue() {
		return value;
	}

	FilterMode(int value) {
		this.value = value;
	}

	private static final Map<Integer, FilterMode> valueMap = new HashMap<Integer, FilterMode>();
	static {
		for (FilterMode value : EnumSet.allOf(FilterMode.class)) {
			valueMap.put(value.getValue(), value);
		}
	}
}
