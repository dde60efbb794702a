package app.bayeux;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.AttributeHolder;
import app.JsonUtils;
import app.util.ListUtils;
import app.util.MapUtils;

/**
 * A class which holds string properties.
 */
public class PropertyStore extends AttributeHolder
{
	/**
	 * Keys map to JSON text. A key set to null is removed rather than mapped to null.
	 */
	private HashMap<String, String> properties;

	/**
	 * Creates a PropertyStore.
	 */
	public PropertyStore()
	{
		setProperties(new HashMap<String, String>());
	}

	/**
	 * Gets the properties.
	 */
	private HashMap<String, String> getProperties()
	{
		return properties;
	}

	/**
	 * Sets the properties.
	 *
	 * @param value The properties.
	 */
	private void setProperties(HashMap<String, String> value)
	{
		properties = value;
	}

	/**
	 * Gets the number of properties.
	 */
	public int size()
	{
		return MapUtils.size(getProperties());
	}

	/**
	 * Gets the set of property keys.
	 */
	public ArrayList<String> keys()
	{
		// Builds a new list on each call, so callers can change it without touching the store.
		ArrayList<String> result = new ArrayList<String>();
		ListUtils.addAll(result, MapUtils.keySet(getProperties()));
		return result;
	}

	/**
	 * Gets a property value.
	 *
	 * @param key The property key.
	 */
	public String get(String key)
	{
		String value = null;

		// A missing key returns null, the same as a key that was removed.
		if (getProperties().containsKey(key))
		{
			HashMap<String, String> map = getProperties();
			MapUtils.asMap(map);
			value = map.get(key);
		}

		return value;
	}

	/**
	 * Sets a property value.
	 *
	 * @param key The property key.
	 * @param value The property value, as JSON.
	 * @param encodeFlag True to validate JSON, false otherwise.
	 */
	public void put(String key, String value, boolean encodeFlag) throws Exception
	{
		// A null value deletes the key. Deleting a missing key changes nothing but still marks the
		// store dirty.
		if (value == null)
		{
			if (getProperties().containsKey(key))
			{
				MapUtils.removeKey(getProperties(), key);
			}
		}

		else
		{
			// Checked only when encodeFlag is true. Callers passing text already encoded by
			// JsonUtils pass false to skip the check.
			if (encodeFlag && !JsonUtils.isValidJson(value))
			{
				throw new Exception("The value is not valid JSON.");
			}

			HashMap<String, String> map = getProperties();
			MapUtils.asMap(map);
			map.put(key, value);
		}

		// Marks the store dirty on every call, even when no property changed.
		super.markDirty(true);
	}
}
