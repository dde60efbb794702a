/*
 * Static helpers over HashMap: thin wrappers for put, size and the key and value views, plus
 * remove and lookup methods that check containsKey first.
 */
package app.media;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class MapUtil {
  public static <K,V> V putEntry(HashMap<K,V> map, K key, V value) {
    map.put(key, value);
    return value;
  }

  public static <K,V> int size(HashMap<K,V> map) {
    return map.size();
  }

  public static <K,V> Set<K> keySet(HashMap<K,V> map) {
    return map.keySet();
  }

  public static <K,V> Collection<V> values(HashMap<K,V> map) {
    return map.values();
  }

  /**
   * Returns false and changes nothing when the key is absent; returns true after removing it.
   */
  public static <K,V> boolean remove(HashMap<K,V> map, K key) {
    if (map.containsKey(key) == false) {
      return false;
    }
    map.remove(key);
    return true;
  }

  /**
   * Like putEntry, returns the value passed in, not the value it replaced.
   */
  public static <K,V> V setEntry(HashMap<K,V> map, K key, V value) {
    map.put(key, value);
    return value;
  }

  /**
   * Writes to the holder only when the key exists, so a stored null still returns true; otherwise
   * the holder is left as it was.
   */
  public static <K,V> boolean getIfPresent(HashMap<K,V> map, K key, Holder<V> value) {
    if (map.containsKey(key) == false) {
      return false;
    }
    value.setValue(map.get(key));
    return true;
  }

  public static <K,V> HashMap<K,V> asMap(HashMap<K,V> map) {
    return map;
  }
}
