/*
 * Turns video settings to and from a JSON object of five integer fields through a Gson
 * TypeAdapter, building instances of the concrete settings class below. The writer emits the
 * fields in one fixed order, while the reader accepts them in any order and falls back to zero for
 * any field that is absent or null. A null settings object is written as JSON null, and reading
 * JSON null returns null.
 */
package com.raldafen.connectsdk.frozenmountain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_FrozenMountainVideoSettings extends VideoSettingsBase {

  /**
   * Adds no state of its own; VideoSettingsBase stores and compares all five values.
   */
  AutoValue_FrozenMountainVideoSettings(
      int remoteAudioBitrate,
      int remoteVideoBitrate,
      int localVideoWidth,
      int localVideoHeight,
      int localVideoFrameRate) {
    super(
        remoteAudioBitrate,
        remoteVideoBitrate,
        localVideoWidth,
        localVideoHeight,
        localVideoFrameRate);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<VideoSettings> {
    /**
     * Each adapter instance builds its own Gson to get the Integer adapter, which then serves
     * every field in both directions.
     */
    private TypeAdapter<Integer> intAdapter = new Gson().getAdapter(Integer.class);

    @Override
    public void write(JsonWriter jsonWriter, VideoSettings object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("remoteAudioBitrate");
      // The int getter is boxed for the adapter, so a zero bitrate is written as 0 and is not left
      // out.
      intAdapter.write(jsonWriter, object.getRemoteAudioBitrate());
      jsonWriter.name("remoteVideoBitrate");
      intAdapter.write(jsonWriter, object.getRemoteVideoBitrate());
      jsonWriter.name("localVideoWidth");
      intAdapter.write(jsonWriter, object.getLocalVideoWidth());
      jsonWriter.name("localVideoHeight");
      intAdapter.write(jsonWriter, object.getLocalVideoHeight());
      jsonWriter.name("localVideoFrameRate");
      intAdapter.write(jsonWriter, object.getLocalVideoFrameRate());
      jsonWriter.endObject();
    }

    @Override
    public VideoSettings read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // These zeros survive for any key the object lacks; for example {"localVideoWidth":640}
      // reads back as width 640 with the other four at 0.
      int remoteAudioBitrate = 0;
      int remoteVideoBitrate = 0;
      int localVideoWidth = 0;
      int localVideoHeight = 0;
      int localVideoFrameRate = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping JSON nulls here keeps intAdapter.read from handing back a null Integer, which
        // would throw when unboxed into an int.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // If a key appears twice, the later value overwrites the earlier one.
        switch (_name) {
          case "remoteAudioBitrate": {
            remoteAudioBitrate = intAdapter.read(jsonReader);
            break;
          }
          case "remoteVideoBitrate": {
            remoteVideoBitrate = intAdapter.read(jsonReader);
            break;
          }
          case "localVideoWidth": {
            localVideoWidth = intAdapter.read(jsonReader);
            break;
          }
          case "localVideoHeight": {
            localVideoHeight = intAdapter.read(jsonReader);
            break;
          }
          case "localVideoFrameRate": {
            localVideoFrameRate = intAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are consumed with skipValue so the reader moves on to the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_FrozenMountainVideoSettings(
          remoteAudioBitrate,
          remoteVideoBitrate,
          localVideoWidth,
          localVideoHeight,
          localVideoFrameRate);
    }
  }
}
