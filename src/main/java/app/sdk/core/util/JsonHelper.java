/*
 * Turns JSON text into the given class through one shared Gson.
 */
package app.sdk.core.util;

import com.google.gson.Gson;

public class JsonHelper {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
