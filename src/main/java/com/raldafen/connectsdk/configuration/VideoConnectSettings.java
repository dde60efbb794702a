/*
 * Declares the read-only view of video connection settings and the builder that creates them.
 * newBuilder returns BaseVideoConnectSettings.Builder, whose build yields an
 * AutoValue_VideoConnectSettings, so callers work with this abstract type.
 */
package com.raldafen.connectsdk.configuration;

import com.google.gson.annotations.SerializedName;

public abstract class VideoConnectSettings {
    /**
     * Each call returns a fresh builder with nothing set; the token, userId and base URL must be
     * set before build succeeds.
     */
    public static Builder newBuilder() {
        return new BaseVideoConnectSettings.Builder();
    }

    @SerializedName(value="frozen_mountain_session_prefix")
    public abstract String getSessionPrefix();

    @SerializedName(value="frozen_mountain_stun_server_url")
    public abstract String getStunServerUrl();

    @SerializedName(value="frozen_mountain_turn_server_password")
    public abstract String getTurnServerPassword();

    @SerializedName(value="frozen_mountain_turn_server_url")
    public abstract String getTurnServerUrl();

    @SerializedName(value="frozen_mountain_turn_server_user")
    public abstract String getTurnServerUser();

    @SerializedName(value="frozen_mountain_websync_url")
    public abstract String getWebsyncUrl();

    @SerializedName(value="icelink_key")
    public abstract String getIceLinkKey();

    @SerializedName(value="localVideoFrameRate")
    public abstract Integer getLocalVideoFrameRate();

    @SerializedName(value="localVideoHeight")
    public abstract Integer getLocalVideoHeight();

    @SerializedName(value="localVideoWidth")
    public abstract Integer getLocalVideoWidth();

    @SerializedName(value="base_url")
    public abstract String getBaseUrl();

    @SerializedName(value="raldafen_api_token")
    public abstract String getRaldafenApiToken();

    @SerializedName(value="remoteAudioBitrate")
    public abstract Integer getRemoteAudioBitrate();

    @SerializedName(value="remoteVideoBitrate")
    public abstract Integer getRemoteVideoBitrate();

    /**
     * A primitive int, so it is never null, unlike the Integer settings.
     */
    @SerializedName(value="user_id")
    public abstract int getUserId();

    /**
     * BaseVideoConnectSettings.Builder rejects a null token or base URL in the setters and throws
     * from build if any of the three required values is missing.
     */
    public static abstract class Builder {
        public abstract VideoConnectSettings build();

        public abstract Builder setBaseUrl(String baseUrl);

        public abstract Builder setRaldafenApiToken(String raldafenApiToken);

        public abstract Builder setUserId(int userId);
    }

}
