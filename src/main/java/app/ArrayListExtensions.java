package app;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayList helpers of the Bayeux client.
 */
public class ArrayListExtensions {

	public static <T> int getCount(ArrayList<T> list) {
		return list.size();
	}

	/**
	 * Throws when the list is null, before it is written to.
	 */
	public static <T> void checkNotNull(ArrayList<T> list) {
		if (list == null) {
			throw new NullPointerException("List cannot be null.");
		}
	}

	public static <T> void addRange(ArrayList<T> list, Collection<? extends T> items) {
		list.addAll(items);
	}
}
