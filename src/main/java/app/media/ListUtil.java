package app.media;

import java.util.ArrayList;

/**
 * List helpers under the name Connection uses; see {@link ListUtils}.
 */
public class ListUtil extends ListUtils {
	/**
	 * Returns the list itself; like toList, it is there for the callers' null checks.
	 */
	public static <T> ArrayList<T> ensureInitialized(ArrayList<T> list) {
		return toList(list);
	}
}
