/*
 * Concrete value class for the system-settings response plus a Gson TypeAdapter that converts it
 * to and from a JSON object whose only meaningful key is system_settings. Reading builds the
 * instance through the base constructor, so the settings list must be present.
 */
package com.raldafen.connectsdk.response;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_MdlGetSystemSettingsResponse extends MdlGetSystemSettingsResponseBase {

    AutoValue_MdlGetSystemSettingsResponse(
            List<Object> settings) {
        super(settings);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<MdlGetSystemSettingsResponse> {
        /**
         * Built from a fresh Gson, so the list's elements come back in Gson's untyped form, such
         * as maps, lists, strings and numbers.
         */
        private TypeAdapter<List<Object>> settingsAdapter =
                new Gson().getAdapter(new TypeToken<List<Object>>() {});

        @Override
        public MdlGetSystemSettingsResponse read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return (MdlGetSystemSettingsResponse) null;
            }
            List<Object> settings = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null value for any key, including system_settings, is skipped like an absent
                // key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                case "system_settings":
                    settings = settingsAdapter.read(jsonReader);
                    continue;
                default:
                    // Unknown field, skip it.
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // If system_settings was missing or null, settings is still null here and the
            // constructor throws NullPointerException, so such JSON cannot be read.
            return new AutoValue_MdlGetSystemSettingsResponse(
                settings);
        }

        @Override
        public void write(JsonWriter jsonWriter, MdlGetSystemSettingsResponse object) throws IOException {
            // A null response writes JSON null, mirroring read.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("system_settings");
            settingsAdapter.write(jsonWriter, object.getSettings());
            jsonWriter.endObject();
        }
    }
}
