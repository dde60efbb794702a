package app;

import app.util.Box;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * HashMap helpers of the Bayeux client.
 */
public class HashMapExtensions {

	/**
	 * Throws when the map is null, before it is written to.
	 */
	public static <K, V> void checkNotNull(HashMap<K, V> map) {
		if (map == null) {
			throw new NullPointerException("Map cannot be null.");
		}
	}

	/**
	 * Looks a key up; the value (or null) goes into the holder, the result tells whether the key
	 * was present.
	 */
	public static <K, V> boolean tryGetValue(HashMap<K, V> map, K key, Box<V> value) {
		if (map.containsKey(key)) {
			value.setValue(map.get(key));
			return true;
		}
		value.setValue(null);
		return false;
	}

	/**
	 * Removes a key; the result tells whether it was present.
	 */
	public static <K, V> boolean remove(HashMap<K, V> map, K key) {
		if (map.containsKey(key)) {
			map.remove(key);
			return true;
		}
		return false;
	}

	/**
	 * A copy of the keys, so the map can be changed while they are iterated.
	 */
	public static <K, V> ArrayList<K> getKeys(HashMap<K, V> map) {
		return new ArrayList<K>(map.keySet());
	}

	public static <K, V> int getCount(HashMap<K, V> map) {
		return map.size();
	}
}
