/*
 * Declares the five integer settings: two remote bitrates plus local width, height and frame rate.
 * The SerializedName keys match the names the Gson adapter writes and reads.
 */
package com.raldafen.connectsdk.frozenmountain;

import com.google.gson.annotations.SerializedName;

abstract class VideoSettings {

  @SerializedName("remoteAudioBitrate")
  public abstract int getRemoteAudioBitrate();

  @SerializedName("remoteVideoBitrate")
  public abstract int getRemoteVideoBitrate();

  @SerializedName("localVideoWidth")
  public abstract int getLocalVideoWidth();

  @SerializedName("localVideoHeight")
  public abstract int getLocalVideoHeight();

  @SerializedName("localVideoFrameRate")
  public abstract int getLocalVideoFrameRate();

}
