/*
 * Reads JSON into caller-built objects, maps and lists, and writes JSON from MapWriter output and
 * from the optional and UUID holders. Reading goes through parse and then readObject, which asks
 * the factory for an instance and hands each property to the handler as raw JSON text. Writing
 * builds the text directly from property names and raw values. The scalar readers delegate to
 * JsonUtils.
 */
package app;

import app.util.ChainedValue;
import app.util.OptionalBoolean;
import app.util.OptionalInt;
import app.util.ResultHandler;
import app.util.UuidHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON reading and writing for the Bayeux codec. Objects are read property by property: the
 * factory creates the instance and the handler receives each property name with the raw JSON text
 * of its value. Objects are written from a map of property names to raw JSON text.
 */
public class ValueCodec {

	/**
	 * Null input and text the parser rejects both give null, so every caller treats them as
	 * nothing to read.
	 */
	private static JsonElement parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			return JsonParser.parseString(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A non-object element returns null without calling the factory. Each property value is passed
	 * re-serialized, so {"a":"x","b":{"c":1}} gives the handler "a" with "\"x\"" and "b" with
	 * "{\"c\":1}", which it may parse again.
	 */
	private static <T> T readObject(JsonElement element, ChainedValue<T> factory, ResultHandler<T> handler) {
		if (element == null || !element.isJsonObject()) {
			return null;
		}
		T result = factory.resolve();
		for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
			handler.handle(result, entry.getKey(), entry.getValue().toString());
		}
		return result;
	}

	public static <T> T parseObject(String json, ChainedValue<T> factory, ResultHandler<T> handler) {
		return readObject(parse(json), factory, handler);
	}

	public static <K, V> HashMap<K, V> parseMap(String json, ChainedValue<HashMap<K, V>> factory, ResultHandler<HashMap<K, V>> handler) {
		return readObject(parse(json), factory, handler);
	}

	/**
	 * Each item is read as an object, so a non-object item becomes a null entry and the list keeps
	 * the array's length: [{"a":1},2] gives [object, null].
	 */
	public static <T> ArrayList<T> parseList(String json, ChainedValue<T> factory, ResultHandler<T> handler) {
		JsonElement element = parse(json);
		if (element == null || !element.isJsonArray()) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		for (JsonElement item : (JsonArray) element) {
			list.add(readObject(item, factory, handler));
		}
		return list;
	}

	/**
	 * Keys are quoted and escaped, but values are appended unchanged and must already be JSON
	 * text. Property order follows HashMap iteration, not the order the writer put them in. A map
	 * of id to "\"x\"" gives {"id":"x"}.
	 */
	public static <T> String encodeObject(T value, MapWriter<T> writer) {
		if (value == null) {
			return "null";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		writer.write(value, map);
		StringBuilder builder = new StringBuilder("{");
		boolean first = true;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (!first) {
				builder.append(',');
			}
			first = false;
			builder.append(JsonHelper.encodeText(entry.getKey())).append(':').append(entry.getValue());
		}
		return builder.append('}').toString();
	}

	public static <T> String encodeArray(T[] values, MapWriter<T> writer) {
		if (values == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder("[");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				builder.append(',');
			}
			// A null element goes through encodeObject and becomes null in the array.
			builder.append(encodeObject(values[i], writer));
		}
		return builder.append(']').toString();
	}

	/**
	 * The raw JSON text of a value, kept as is.
	 */
	public static String readRaw(String json) {
		return json;
	}

	/**
	 * Raw JSON values put into an object must not be null.
	 */
	public static void checkString(String value) {
		if (value == null) {
			throw new NullPointerException("JSON value cannot be null.");
		}
	}

	public static String encodeString(String value) {
		return JsonHelper.encodeText(value);
	}

	public static String readString(String json) {
		return JsonHelper.decodeText(json);
	}

	public static String encodeStrings(String[] values) {
		if (values == null) {
			return "null";
		}
		StringBuilder builder = new StringBuilder("[");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				builder.append(',');
			}
			// A null string becomes JSON null, as encodeText gives "null".
			builder.append(JsonHelper.encodeText(values[i]));
		}
		return builder.append(']').toString();
	}

	public static String[] readStringArray(String json) {
		JsonElement element = parse(json);
		if (element == null || !element.isJsonArray()) {
			return null;
		}
		JsonArray array = (JsonArray) element;
		String[] result = new String[array.size()];
		for (int i = 0; i < result.length; i++) {
			JsonElement item = array.get(i);
			// JSON null items become Java null, and other primitives give their text, so 5 becomes
			// "5".
			result[i] = item.isJsonNull() ? null : item.getAsString();
		}
		return result;
	}

	public static String encodeOptionalInt(OptionalInt value) {
		// An unset value writes the JSON literal null, unlike JsonUtils.encodeBoolean, which
		// returns Java null.
		if (value == null || !value.isSet()) {
			return "null";
		}
		return Integer.toString(value.getValue());
	}

	public static OptionalInt parseOptionalInt(String json) {
		return JsonUtils.parseInt(json);
	}

	public static String encodeOptionalBoolean(OptionalBoolean value) {
		if (value == null || !value.isSet()) {
			return "null";
		}
		return value.getValue() ? "true" : "false";
	}

	public static OptionalBoolean parseOptionalBoolean(String json) {
		return JsonUtils.parseBoolean(json);
	}

	public static String encodeId(UuidHolder value) {
		if (value == null || !value.hasValue()) {
			return "null";
		}
		return JsonHelper.encodeText(value.getUuid().toString());
	}

	/**
	 * Reads an id (a JSON string holding a UUID); anything else gives an empty holder.
	 */
	public static UuidHolder parseDescriptor(String json) {
		return JsonUtils.parseUuid(json);
	}
}
