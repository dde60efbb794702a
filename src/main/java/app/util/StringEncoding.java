package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * Text values as JSON strings, the form in which bound records carry them.
 */
public class StringEncoding {
    private static final Gson gson = new Gson();

    /**
     * The JSON string literal for the text; null gives "null".
     */
    public static String encode(String value) {
        return gson.toJson(value);
    }

    /**
     * The text of a JSON string literal; null for null or the JSON null.
     */
    public static String decode(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, String.class);
    }

    /**
     * True when the text is valid JSON.
     */
    public static boolean isJson(String value) {
        try {
            new JsonParser().parse(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
