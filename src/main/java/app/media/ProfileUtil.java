package app.media;

/**
 * Identity comparison of nodes.
 */
public class ProfileUtil {
	/**
	 * True when both references are the same object.
	 */
	public static boolean isSame(Object a, Object b) {
		return a == b;
	}
}
