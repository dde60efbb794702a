/*
 * Converts message property values to and from JSON text: strings use JsonHelper's literal
 * encoding, booleans and ints are read as a single JSON token, and UUIDs travel as JSON strings.
 * Encoders return Java null for a null or unset holder, and parsers return an empty holder for
 * null, mismatched or unparsable text.
 */
package app;

import app.util.OptionalBoolean;
import app.util.OptionalInt;
import app.util.Uuid;
import app.util.UuidHolder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.StringReader;

/**
 * Encodes and parses the typed JSON values kept in a message's property store. An unset value
 * encodes to null, which removes the key from the store; text that does not parse gives an unset
 * value.
 */
public class JsonUtils extends JsonHelper {

	public static String encodeString(String value) {
		return encodeText(value);
	}

	public static String parseString(String json) {
		return decodeText(json);
	}

	public static String encodeBoolean(OptionalBoolean value) {
		if (value == null || !value.isSet()) {
			return null;
		}
		return value.getValue() ? "true" : "false";
	}

	public static OptionalBoolean parseBoolean(String json) {
		if (json == null) {
			return new OptionalBoolean();
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(json));
			if (reader.peek() == JsonToken.BOOLEAN) {
				return new OptionalBoolean(reader.nextBoolean());
			}
		} catch (Exception e) {
		}
		return new OptionalBoolean();
	}

	public static OptionalInt parseInt(String json) {
		if (json == null) {
			return new OptionalInt();
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(json));
			if (reader.peek() == JsonToken.NUMBER) {
				// nextInt throws for a number that is not an exact int, such as 1.5 or 3000000000,
				// so those also give an unset value.
				return new OptionalInt(reader.nextInt());
			}
		} catch (Exception e) {
		}
		return new OptionalInt();
	}

	public static String encodeUuid(UuidHolder value) {
		if (value == null || !value.hasValue()) {
			return null;
		}
		return encodeText(value.getUuid().toString());
	}

	public static UuidHolder parseUuid(String json) {
		String text = decodeText(json);
		if (text == null) {
			return new UuidHolder();
		}
		try {
			// A JSON string whose text the Uuid constructor rejects gives an empty holder, just as
			// a non-string value does.
			return new UuidHolder(new Uuid(text));
		} catch (Exception e) {
			return new UuidHolder();
		}
	}
}
