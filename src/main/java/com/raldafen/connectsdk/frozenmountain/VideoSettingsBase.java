/*
 * Stores the five settings as final ints and gives them value semantics: toString lists them by
 * name, equals compares them through the VideoSettings getters, and hashCode mixes them in a fixed
 * order.
 */
package com.raldafen.connectsdk.frozenmountain;

import com.google.gson.annotations.SerializedName;

abstract class VideoSettingsBase extends VideoSettings {

  private final int remoteAudioBitrate;
  private final int remoteVideoBitrate;
  private final int localVideoWidth;
  private final int localVideoHeight;
  private final int localVideoFrameRate;

  VideoSettingsBase(
      int remoteAudioBitrate,
      int remoteVideoBitrate,
      int localVideoWidth,
      int localVideoHeight,
      int localVideoFrameRate) {
    this.remoteAudioBitrate = remoteAudioBitrate;
    this.remoteVideoBitrate = remoteVideoBitrate;
    this.localVideoWidth = localVideoWidth;
    this.localVideoHeight = localVideoHeight;
    this.localVideoFrameRate = localVideoFrameRate;
  }

  @SerializedName("localVideoFrameRate")
  @Override public int getLocalVideoFrameRate() {
    return localVideoFrameRate;
  }

  @SerializedName("localVideoHeight")
  @Override public int getLocalVideoHeight() {
    return localVideoHeight;
  }

  @SerializedName("localVideoWidth")
  @Override public int getLocalVideoWidth() {
    return localVideoWidth;
  }

  @SerializedName("remoteAudioBitrate")
  @Override public int getRemoteAudioBitrate() {
    return remoteAudioBitrate;
  }

  @SerializedName("remoteVideoBitrate")
  @Override public int getRemoteVideoBitrate() {
    return remoteVideoBitrate;
  }

  /**
   * Fields appear in declaration order; for example, a settings object ending in width 640, height
   * 480 and 30 frames per second prints localVideoWidth=640, localVideoHeight=480,
   * localVideoFrameRate=30}.
   */
  @Override public String toString() {
    return "FrozenMountainVideoSettings{"
        + "remoteAudioBitrate=" + remoteAudioBitrate + ", "
        + "remoteVideoBitrate=" + remoteVideoBitrate + ", "
        + "localVideoWidth=" + localVideoWidth + ", "
        + "localVideoHeight=" + localVideoHeight + ", "
        + "localVideoFrameRate=" + localVideoFrameRate
        + "}";
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Because the comparison goes through getters, any VideoSettings with the same five values
    // counts as equal, not only instances of this class.
    if (o instanceof VideoSettings) {
      VideoSettings that = (VideoSettings) o;
      return (this.remoteAudioBitrate == that.getRemoteAudioBitrate())
           && (this.remoteVideoBitrate == that.getRemoteVideoBitrate())
           && (this.localVideoWidth == that.getLocalVideoWidth())
           && (this.localVideoHeight == that.getLocalVideoHeight())
           && (this.localVideoFrameRate == that.getLocalVideoFrameRate());
    }
    return false;
  }

  @Override public int hashCode() {
    // Each step multiplies by 1000003, wrapping on int overflow, and then XORs one field, so a
    // field's position changes its effect. The first step gives 1 * 1000003 = 1000003, and an
    // audio bitrate of 64 turns that into 1000003 ^ 64 = 999939 before the next multiply.
    int h = 1;
    h *= 1000003;
    h ^= this.remoteAudioBitrate;
    h *= 1000003;
    h ^= this.remoteVideoBitrate;
    h *= 1000003;
    h ^= this.localVideoWidth;
    h *= 1000003;
    h ^= this.localVideoHeight;
    h *= 1000003;
    h ^= this.localVideoFrameRate;
    return h;
  }
}
