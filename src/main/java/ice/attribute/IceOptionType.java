/*
 * Lists the option kinds, each with a numeric code. Enum constants are created before the static
 * block runs, so that block can put every constant into typesByCode, keyed by its code.
 */
package ice.attribute;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum IceOptionType {
	Unknown(1), Trickle(2);

	private static final Map<Integer, IceOptionType> typesByCode = new HashMap<Integer, IceOptionType>();

	static {
		for (IceOptionType type : EnumSet.allOf(IceOptionType.class)) {
			typesByCode.put(type.getCode(), type);
		}
	}

	private final int code;

	private IceOptionType(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
