/*
 * Names six data channel types, each with a fixed integer code from 1 to 6 that getValue returns.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum DataChannelType {
	DataChannelReliable(1),
	DataChannelReliableUnordered(2),
	DataChannelPartialReliableREXMIT(3),
	DataChannelPartialReliableREXMITUnordered(4),
	DataChannelPartialReliableTimed(5),
	DataChannelPartialReliableTimedUnordered(6);

	private final int value;
	public int getValue() {
		return value;
	}

	DataChannelType(int value) {
		this.value = value;
	}

	/**
	 * Filled once by the static block with every constant keyed by its code; the codes are
	 * distinct, so no entry overwrites another.
	 */
	private static final Map<Integer, DataChannelType> valueMap = new HashMap<Integer, DataChannelType>();
	static {
		for (DataChannelType value : EnumSet.allOf(DataChannelType.class)) {
			valueMap.put(value.getValue(), value);
		}
	}
}
