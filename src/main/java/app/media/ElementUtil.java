package app.media;

import java.util.List;

/**
 * Element helpers.
 */
public class ElementUtil {
	/**
	 * First element of the array, or null when it is null or empty.
	 */
	public static <T> T firstElement(T[] items) {
		if (items == null || items.length == 0) {
			return null;
		}
		return items[0];
	}

	/**
	 * First element of the list, or null when it is null or empty.
	 */
	public static <T> T firstElement(List<T> items) {
		if (items == null || items.isEmpty()) {
			return null;
		}
		return items.get(0);
	}
}
