/*
 * A HashMap from String keys to Integer values that adds no behavior.
 */
package app.util;

import java.util.HashMap;

public class CounterMap extends HashMap<String, Integer> {

    public CounterMap() {
    }
}
