package app;

/**
 * Array helpers of the Bayeux client.
 */
public class ArrayExtensions {

	public static <T> int getLength(T[] array) {
		return array.length;
	}
}
