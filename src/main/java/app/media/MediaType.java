/*
 * Five media kinds with integer codes 1 to 5; a static block indexes each constant by its code in
 * a private map.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MediaType {
	Audio(1),
	Video(2),
	Application(3),
	Message(4),
	Text(5);
	
	private static final Map<Integer, MediaType> byValue = new HashMap<Integer, MediaType>();

	static {
		for (MediaType v : EnumSet.allOf(MediaType.class)) {
			byValue.put(v.getValue(), v);
		}
	}

	private final int value;

	MediaType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
