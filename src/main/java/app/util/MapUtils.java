/*
 * Static HashMap helpers; keys and keySet return the same live key view.
 */
package app.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class MapUtils {
    public static <K,V> Set<K> keys(HashMap<K, V>  map) {
        return map.keySet();
    }
    public static <K,V> int size(HashMap<K, V>  map){
        return map.size();
    }
    public static <K,V> Set<K> keySet(HashMap<K, V>  map){
        return map.keySet();
    }
    public static <K,V> Collection<V> values(HashMap<K, V>  map){
        return map.values();
    }
    /**
     * Uses containsKey, so a key mapped to null is still removed and the method returns true.
     */
    public static <K,V> boolean removeKey(HashMap<K, V>  map, K key){
        if(!map.containsKey(key))
            return false;
        map.remove(key);
        return true;
    }
    /**
     * Sets the box only when the key exists, even when its value is null; on a miss the box keeps
     * its old content.
     */
    public static <K,V> boolean tryGetValue(HashMap<K, V>  map, K key, Box<V>  v){
        if(!map.containsKey(key))
            return false;
        V value = map.get(key);
        v.setValue(value);
        return true;
    }
    public static<K,V> HashMap<K,V> asMap(HashMap<K, V>  map){
        return map;
    }

    }
