package app.media;

/**
 * Matching of values when looking up format candidates.
 */
public class ObjectUtil {
	/**
	 * True when both are null or equal.
	 */
	public static boolean matches(Object a, Object b) {
		return Equality.areEqual(a, b);
	}
}
