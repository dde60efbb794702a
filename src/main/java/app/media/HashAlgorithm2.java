/*
 * Hash algorithm kinds with fixed integer codes 1 to 3.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum HashAlgorithm2 {
	Md5(1),
	Sha1(2),
	Sha256(3);
	
	private static final Map<Integer, HashAlgorithm2> byValue = new HashMap<Integer, HashAlgorithm2>();

	static {
		for (HashAlgorithm2 v : EnumSet.allOf(HashAlgorithm2.class)) {
			byValue.put(v.getValue(), v);
		}
	}

	private final int value;

	HashAlgorithm2(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
