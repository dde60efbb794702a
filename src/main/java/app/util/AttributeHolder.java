/*
 * Keeps a string-keyed attribute map in which every read, write and removal holds one private lock
 * object. snapshot and setAttributes exchange copies, so callers never receive the map this holder
 * uses internally. Subclasses get both fields initialised by the protected constructor.
 */
package app.util;

import java.util.HashMap;

public abstract class AttributeHolder extends BaseObject {

    public HashMap<String, Object> snapshot() {
        HashMap<String, Object> copy = new HashMap<String, Object>();

        // Copying under the lock gives a consistent view even while other threads call
        // setAttribute. The copy is shallow, so the values are shared with the holder.
        synchronized (lock) {
            for (String key : MapUtils.keySet(attributes)) {
                MapUtils.asMap(copy);
                MapUtils.asMap(attributes);
                copy.put(key, attributes.get(key));
            }
        }
        return copy;
    }

    private HashMap<String, Object> attributes;

    private Object lock;

    public Object getAttribute(String key) {
        Object result = null;

        synchronized (lock) {
            Box<Object> value = new Box<Object>(null);

            // A missing key and a key mapped to null both give null here.
            if (MapUtils.tryGetValue(attributes, key, value)) {
                result = value.getValue();
            }
        }
        return result;
    }

    public void setAttributes(HashMap<String, Object> value) {
        // A null argument clears all attributes by installing an empty map.
        if (value == null) {
            value = new HashMap<String, Object>();
        }
        // The copy is built outside the lock and swapped in with one assignment, so later changes
        // to the caller's map do not reach this holder.
        HashMap<String, Object> copy = new HashMap<String, Object>();

        for (String key : MapUtils.keySet(value)) {
            MapUtils.asMap(copy);
            MapUtils.asMap(value);
            copy.put(key, value.get(key));
        }
        synchronized (lock) {
            attributes = copy;
        }
    }

    public void setAttribute(String key, Object value) {
        synchronized (lock) {
            MapUtils.asMap(attributes);
            attributes.put(key, value);
        }
    }

    public boolean removeAttribute(String key) {
        synchronized (lock) {
            return MapUtils.removeKey(attributes, key);
        }
    }

    protected AttributeHolder() {
        // Both fields are set here, before any method can lock on lock or read attributes.
        attributes = new HashMap<String, Object>();
        lock = new Object();
    }
}
