/*
 * Lists the lifecycle states a component can be in, each with a fixed integer code, and builds a
 * static map at class load that links every code back to its state.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum ComponentState {
	New(1),
	Started(2),
	Starting(3),
	Stopped(4),
	Stopping(5),
	Failed(6);

	private final int value;
	public int getValue() {
		return value;
	}

	ComponentState(int value) {
		this.value = value;
	}

	private static final Map<Integer, ComponentState> valueMap = new HashMap<Integer, ComponentState>();
	static {
		for (ComponentState value : EnumSet.allOf(ComponentState.class)) {
			valueMap.put(value.getValue(), value);
		}
	}
}
