package app;

import java.util.HashMap;

/**
 * Writes the fields of a value into a map of JSON property names to JSON text; used by
 * {@link ValueCodec#encodeObject} to build a JSON object.
 */
public abstract class MapWriter<T> {

	public abstract void write(T value, HashMap<String, String> map);
}
