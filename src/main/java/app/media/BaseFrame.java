package app.media;

import java.util.HashMap;

/**
 * Root of the objects that carry custom values: named values an application attaches to a
 * connection, stream or frame and reads back later.
 */
public abstract class BaseFrame {
	private final Object customValuesLock = new Object();
	private HashMap<String, Object> customValues;

	public Object getCustomValue(String key) {
		synchronized (customValuesLock) {
			if (customValues == null) {
				return null;
			}
			return customValues.get(key);
		}
	}

	public void setCustomValue(String key, Object value) {
		synchronized (customValuesLock) {
			if (customValues == null) {
				customValues = new HashMap<String, Object>();
			}
			customValues.put(key, value);
		}
	}

	public boolean removeCustomValue(String key) {
		synchronized (customValuesLock) {
			if (customValues == null) {
				return false;
			}
			boolean found = customValues.containsKey(key);
			customValues.remove(key);
			return found;
		}
	}
}
