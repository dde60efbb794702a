package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** 
 * Scale mode.
 */
public enum ScaleMode {
	/** 
	 * Resize to fit size.
	 */
	Contain(1),

	/** 
	 * Resize to cover size and clip overflow.
	 */
	Cover(2),

	/** 
	 * Stretch to bounds.
	 */
	Stretch(3);

	private final int value;
	public int getValue() {
		return value;
	}

	ScaleMode(int value) {
		this.value = value;
	}

	/**
	 * Reverse lookup from numeric value to constant, filled once at class load. Values must be
	 * unique, or a later constant overwrites an earlier one.
	 */
	private static final Map<Integer, ScaleMode> valueMap = new HashMap<Integer, ScaleMode>();
	static {
		for (ScaleMode value : EnumSet.allOf(ScaleMode.class)) {
			valueMap.put(value.getValue(), value);
		}
	}
}
