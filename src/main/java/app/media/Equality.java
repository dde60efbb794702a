package app.media;

import java.util.List;

/**
 * Null-safe equality, checked casts and lookups of keyed or labeled callbacks in listener lists.
 */
public class Equality {
	/**
	 * True when both are null or a.equals(b).
	 */
	public static boolean areEqual(Object a, Object b) {
		if (a == null) {
			return b == null;
		}
		return a.equals(b);
	}

	public static boolean isEqual(Object a, Object b) {
		return areEqual(a, b);
	}

	public static boolean equal(Object a, Object b) {
		return areEqual(a, b);
	}

	public static boolean same(Object a, Object b) {
		return areEqual(a, b);
	}

	/**
	 * Returns obj as a T, or null when it is not an instance of the given class.
	 */
	public static <T> T tryCast(Object obj, Class<T> type) {
		if (type.isInstance(obj)) {
			return type.cast(obj);
		}
		return null;
	}

	public static <T> T castTo(Object obj, Class<T> type) {
		return tryCast(obj, type);
	}

	private static String keyOf(Object item) {
		if (item instanceof KeyedListener) {
			return ((KeyedListener<?>) item).getKey();
		}
		if (item instanceof KeyedListener2) {
			return ((KeyedListener2<?, ?>) item).getKey();
		}
		if (item instanceof KeyedListener3) {
			return ((KeyedListener3<?, ?, ?>) item).getKey();
		}
		return null;
	}

	/**
	 * Returns the first keyed listener in the list whose key equals the given key, or null.
	 */
	public static <T> T find(List<T> list, String key) {
		if (list == null) {
			return null;
		}
		for (T item : list) {
			String itemKey = keyOf(item);
			if (itemKey != null && itemKey.equals(key)) {
				return item;
			}
		}
		return null;
	}

	public static <T> T findByKey(List<T> list, String key) {
		return find(list, key);
	}

	public static <T> T findCallbackByKey(List<T> list, String key) {
		return find(list, key);
	}

	public static <T> T findCallback2ByKey(List<T> list, String key) {
		return find(list, key);
	}

	/**
	 * Returns the first labeled callback in the list whose label equals the given label, or null.
	 */
	public static Callback2 findByLabel(List<?> list, String label) {
		if (list == null) {
			return null;
		}
		for (Object item : list) {
			if (item instanceof Labeled && areEqual(((Labeled<?, ?>) item).getLabel(), label)) {
				return (Callback2) item;
			}
		}
		return null;
	}
}
