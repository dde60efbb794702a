package app.media;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON reading and writing for objects serialized field by field: each field value is kept as
 * its raw JSON text, and the caller encodes or decodes it.
 */
public class SdpCodec {

	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * Parses a JSON object: creates the instance, then passes each key with its raw JSON value.
	 * Null for null or "null" input.
	 */
	public static <T> T parseWith(String json, ValueSupplier<T> creator, Callback3<T, String, String> fieldReader) {
		if (json == null) {
			return null;
		}
		JsonElement element = JsonParser.parseString(json);
		if (element.isJsonNull()) {
			return null;
		}
		JsonObject object = element.getAsJsonObject();
		T instance = creator.get();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			fieldReader.invoke(instance, entry.getKey(), entry.getValue().toString());
		}
		return instance;
	}

	/**
	 * Writes the fields the writer puts in the map (raw JSON values) as a JSON object, in the
	 * order they were put. "null" for a null instance.
	 */
	public static <T> String serializeWith(T instance, Callback2<T, HashMap<String, String>> fieldWriter) {
		if (instance == null) {
			return "null";
		}
		HashMap<String, String> fields = new LinkedHashMap<String, String>();
		fieldWriter.invoke(instance, fields);
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (json.length() > 1) {
				json.append(',');
			}
			json.append(encodeString(field.getKey())).append(':').append(field.getValue());
		}
		return json.append('}').toString();
	}

	/**
	 * Decodes a JSON string value; null for JSON null.
	 */
	public static String decodeString(String json) {
		if (json == null) {
			return null;
		}
		JsonElement element = JsonParser.parseString(json);
		return element.isJsonNull() ? null : element.getAsString();
	}

	/**
	 * Decodes a JSON boolean value; absent for JSON null or anything that is not true/false.
	 */
	public static BoolValue decodeBool(String json) {
		if (json != null) {
			String value = json.trim();
			if (value.equals("true")) {
				return new BoolValue(true);
			}
			if (value.equals("false")) {
				return new BoolValue(false);
			}
		}
		return new BoolValue((Boolean) null);
	}

	/**
	 * Encodes a string as a JSON string literal; "null" for null.
	 */
	public static String encodeString(String value) {
		return gson.toJson(value);
	}

	/**
	 * Encodes a boolean as JSON; "null" when absent.
	 */
	public static String encodeBool(BoolValue value) {
		if (value == null || !value.isPresent()) {
			return "null";
		}
		return value.getValue() ? "true" : "false";
	}
}
