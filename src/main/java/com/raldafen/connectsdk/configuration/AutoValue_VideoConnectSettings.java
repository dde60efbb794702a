/*
 * Converts VideoConnectSettings to a JSON object and back with Gson. The concrete class only
 * forwards its fifteen values to BaseVideoConnectSettings, which holds them and does the null
 * checks. GsonTypeAdapter.read collects the object key by key into local variables and then calls
 * that constructor once at the end. write emits the same keys from the getters in a fixed order,
 * so a written object reads back with the same values. Keys are snake_case for the connection,
 * token, user and URL fields and camelCase for the audio and video ones.
 */
package com.raldafen.connectsdk.configuration;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

final class AutoValue_VideoConnectSettings
extends BaseVideoConnectSettings {
    /**
     * userId is a primitive here, so a caller holding an Integer must unbox it first; the builder
     * does so only after checking that it is set.
     */
    AutoValue_VideoConnectSettings(String websyncUrl, String stunServerUrl, String turnServerUrl, String turnServerUser, String turnServerPassword, String sessionPrefix, String iceLinkKey, String raldafenApiToken, int userId, String baseUrl, Integer remoteAudioBitrate, Integer remoteVideoBitrate, Integer localVideoWidth, Integer localVideoHeight, Integer localVideoFrameRate) {
        super(websyncUrl, stunServerUrl, turnServerUrl, turnServerUser, turnServerPassword, sessionPrefix, iceLinkKey, raldafenApiToken, userId, baseUrl, remoteAudioBitrate, remoteVideoBitrate, localVideoWidth, localVideoHeight, localVideoFrameRate);
    }

    /**
     * Holds no state besides its three delegate adapters, so one instance serves both reads and
     * writes.
     */
    public static final class GsonTypeAdapter
    extends TypeAdapter<VideoConnectSettings> {
        private TypeAdapter<String> stringAdapter = new Gson().getAdapter(String.class);
        /**
         * intAdapter and integerAdapter are both Integer adapters; intAdapter serves user_id and
         * integerAdapter serves the nullable media fields.
         */
        private TypeAdapter<Integer> intAdapter = new Gson().getAdapter(Integer.class);
        private TypeAdapter<Integer> integerAdapter = new Gson().getAdapter(Integer.class);

        @Override
        public VideoConnectSettings read(JsonReader reader) throws IOException {
            // A JSON null at the top level yields a null settings object instead of an exception.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            reader.beginObject();
            // Absent keys keep these defaults, which are null for every object value and 0 for
            // userId.
            int userId = 0;
            String websyncUrl = null;
            String stunServerUrl = null;
            String turnServerUrl = null;
            String turnServerUser = null;
            String turnServerPassword = null;
            String sessionPrefix = null;
            String iceLinkKey = null;
            String raldafenApiToken = null;
            String baseUrl = null;
            Integer remoteAudioBitrate = null;
            Integer remoteVideoBitrate = null;
            Integer localVideoWidth = null;
            Integer localVideoHeight = null;
            Integer localVideoFrameRate = null;
            while (reader.hasNext()) {
                String name = reader.nextName();
                // A null value for any key, known or not, is consumed here and the variable keeps
                // its default. So "user_id": null leaves userId at 0, and the intValue call below
                // never sees null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                switch (name) {
                    case "frozen_mountain_websync_url": {
                        websyncUrl = this.stringAdapter.read(reader);
                        break;
                    }
                    case "frozen_mountain_stun_server_url": {
                        stunServerUrl = this.stringAdapter.read(reader);
                        break;
                    }
                    case "frozen_mountain_turn_server_url": {
                        turnServerUrl = this.stringAdapter.read(reader);
                        break;
                    }
                    case "frozen_mountain_turn_server_user": {
                        turnServerUser = this.stringAdapter.read(reader);
                        break;
                    }
                    case "frozen_mountain_turn_server_password": {
                        turnServerPassword = this.stringAdapter.read(reader);
                        break;
                    }
                    case "frozen_mountain_session_prefix": {
                        sessionPrefix = this.stringAdapter.read(reader);
                        break;
                    }
                    case "icelink_key": {
                        iceLinkKey = this.stringAdapter.read(reader);
                        break;
                    }
                    case "raldafen_api_token": {
                        raldafenApiToken = this.stringAdapter.read(reader);
                        break;
                    }
                    // The value is non-null here because nulls were skipped above, but a value
                    // that is not a number makes the adapter throw.
                    case "user_id": {
                        userId = this.intAdapter.read(reader).intValue();
                        break;
                    }
                    case "base_url": {
                        baseUrl = this.stringAdapter.read(reader);
                        break;
                    }
                    // The switch compares strings exactly, so these camelCase media keys must be
                    // sent in exactly this case, unlike the snake_case keys above.
                    case "remoteAudioBitrate": {
                        remoteAudioBitrate = this.integerAdapter.read(reader);
                        break;
                    }
                    case "remoteVideoBitrate": {
                        remoteVideoBitrate = this.integerAdapter.read(reader);
                        break;
                    }
                    case "localVideoWidth": {
                        localVideoWidth = this.integerAdapter.read(reader);
                        break;
                    }
                    case "localVideoHeight": {
                        localVideoHeight = this.integerAdapter.read(reader);
                        break;
                    }
                    case "localVideoFrameRate": {
                        localVideoFrameRate = this.integerAdapter.read(reader);
                        break;
                    }
                    // An unknown key is skipped together with its whole value, nested objects
                    // included, so extra fields do not stop parsing.
                    default: {
                        reader.skipValue();
                    }
                }
            }
            // Consumes the closing brace, which leaves the reader positioned after this object for
            // any enclosing read.
            reader.endObject();
            // This throws NullPointerException if raldafen_api_token or base_url was absent or null,
            // since the constructor requires both.
            return new AutoValue_VideoConnectSettings(websyncUrl, stunServerUrl, turnServerUrl, turnServerUser, turnServerPassword, sessionPrefix, iceLinkKey, raldafenApiToken, userId, baseUrl, remoteAudioBitrate, remoteVideoBitrate, localVideoWidth, localVideoHeight, localVideoFrameRate);
        }

        @Override
        public void write(JsonWriter writer, VideoConnectSettings videoConnectSettings) throws IOException {
            // A null settings object is written as JSON null, which read turns back into null.
            if (videoConnectSettings == null) {
                writer.nullValue();
                return;
            }
            writer.beginObject();
            // Every key is written in this fixed order, including keys whose value is null, while
            // read accepts the keys in any order.
            writer.name("frozen_mountain_websync_url");
            this.stringAdapter.write(writer, videoConnectSettings.getWebsyncUrl());
            writer.name("frozen_mountain_stun_server_url");
            this.stringAdapter.write(writer, videoConnectSettings.getStunServerUrl());
            writer.name("frozen_mountain_turn_server_url");
            this.stringAdapter.write(writer, videoConnectSettings.getTurnServerUrl());
            writer.name("frozen_mountain_turn_server_user");
            this.stringAdapter.write(writer, videoConnectSettings.getTurnServerUser());
            writer.name("frozen_mountain_turn_server_password");
            this.stringAdapter.write(writer, videoConnectSettings.getTurnServerPassword());
            writer.name("frozen_mountain_session_prefix");
            this.stringAdapter.write(writer, videoConnectSettings.getSessionPrefix());
            writer.name("icelink_key");
            this.stringAdapter.write(writer, videoConnectSettings.getIceLinkKey());
            writer.name("raldafen_api_token");
            this.stringAdapter.write(writer, videoConnectSettings.getRaldafenApiToken());
            writer.name("user_id");
            // getUserId returns a primitive int that is boxed for the adapter, so user_id always
            // goes out as a number, and it is 0 for a parsed object that lacked the key.
            this.intAdapter.write(writer, videoConnectSettings.getUserId());
            writer.name("base_url");
            this.stringAdapter.write(writer, videoConnectSettings.getBaseUrl());
            writer.name("remoteAudioBitrate");
            this.integerAdapter.write(writer, videoConnectSettings.getRemoteAudioBitrate());
            writer.name("remoteVideoBitrate");
            this.integerAdapter.write(writer, videoConnectSettings.getRemoteVideoBitrate());
            writer.name("localVideoWidth");
            this.integerAdapter.write(writer, videoConnectSettings.getLocalVideoWidth());
            writer.name("localVideoHeight");
            this.integerAdapter.write(writer, videoConnectSettings.getLocalVideoHeight());
            writer.name("localVideoFrameRate");
            this.integerAdapter.write(writer, videoConnectSettings.getLocalVideoFrameRate());
            writer.endObject();
        }
    }

}
