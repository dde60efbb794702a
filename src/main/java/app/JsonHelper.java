package app;

import com.google.gson.JsonElement;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.StringReader;

/**
 * JSON text helpers of the Bayeux classes: strings to and from JSON string literals, and a strict
 * validity check.
 */
public class JsonHelper {

	/**
	 * Encodes text as a JSON string literal (quoted and escaped); null gives "null".
	 */
	public static String encodeText(String value) {
		return TypeAdapters.STRING.toJson(value);
	}

	/**
	 * Decodes a JSON string literal to its text; "null" or null gives null.
	 */
	public static String decodeText(String json) {
		if (json == null) {
			return null;
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(json));
			if (reader.peek() == JsonToken.NULL) {
				return null;
			}
			return reader.nextString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True when the whole text is one well-formed JSON value.
	 */
	public static boolean isValidJson(String json) {
		if (json == null) {
			return false;
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(json));
			reader.setLenient(false);
			JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
			return element != null && reader.peek() == JsonToken.END_DOCUMENT;
		} catch (Exception e) {
			return false;
		}
	}
}
