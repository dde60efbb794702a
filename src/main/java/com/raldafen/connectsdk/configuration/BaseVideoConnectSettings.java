/*
 * Holds the fifteen connection, credential and media values behind the VideoConnectSettings
 * getters and gives them value semantics. The constructor rejects a null token or base URL, so
 * equals and hashCode can call methods on those two fields without null checks. Every other object
 * field is treated as nullable. equals reads the other object through its getters, so any
 * VideoConnectSettings can match, and hashCode mixes the same fields so that equal objects hash
 * alike. The nested Builder collects the three required values and passes every field to
 * AutoValue_VideoConnectSettings, the concrete subclass.
 */
package com.raldafen.connectsdk.configuration;

import com.google.gson.annotations.SerializedName;

/**
 * This is an immutable value holder. Only raldafenApiToken and baseUrl are required. The other
 * strings and all Integer fields may be null, and userId is a plain int.
 */
abstract class BaseVideoConnectSettings
extends VideoConnectSettings {
    /**
     * Every field is final and set once in the constructor, and the getters return them as stored.
     */
    private final String websyncUrl;
    private final String stunServerUrl;
    private final String turnServerUrl;
    private final String turnServerUser;
    private final String turnServerPassword;
    private final String sessionPrefix;
    private final String iceLinkKey;
    private final String raldafenApiToken;
    /**
     * A primitive, so an instance always has a userId; the Gson adapter leaves it at 0 when
     * user_id is absent.
     */
    private final int userId;
    private final String baseUrl;
    private final Integer remoteAudioBitrate;
    private final Integer remoteVideoBitrate;
    private final Integer localVideoWidth;
    private final Integer localVideoHeight;
    private final Integer localVideoFrameRate;

    /**
     * No range checks are made, so any int userId and any Integer value, zero or negative, is
     * accepted.
     */
    BaseVideoConnectSettings(String websyncUrl, String stunServerUrl, String turnServerUrl, String turnServerUser, String turnServerPassword, String sessionPrefix, String iceLinkKey, String raldafenApiToken, int userId, String baseUrl, Integer remoteAudioBitrate, Integer remoteVideoBitrate, Integer localVideoWidth, Integer localVideoHeight, Integer localVideoFrameRate) {
        this.websyncUrl = websyncUrl;
        this.stunServerUrl = stunServerUrl;
        this.turnServerUrl = turnServerUrl;
        this.turnServerUser = turnServerUser;
        this.turnServerPassword = turnServerPassword;
        this.sessionPrefix = sessionPrefix;
        this.iceLinkKey = iceLinkKey;
        // Both the builder and the JSON reader create objects through this constructor, so both
        // fail here with the same NullPointerException message.
        if (raldafenApiToken == null) {
            throw new NullPointerException("Null raldafenApiToken");
        }
        this.raldafenApiToken = raldafenApiToken;
        this.userId = userId;
        // The message uses the name raldafenApiBaseURL, matching the Builder and toString rather
        // than the field name.
        if (baseUrl == null) {
            throw new NullPointerException("Null raldafenApiBaseURL");
        }
        this.baseUrl = baseUrl;
        this.remoteAudioBitrate = remoteAudioBitrate;
        this.remoteVideoBitrate = remoteVideoBitrate;
        this.localVideoWidth = localVideoWidth;
        this.localVideoHeight = localVideoHeight;
        this.localVideoFrameRate = localVideoFrameRate;
    }

    @Override
    @SerializedName(value="frozen_mountain_session_prefix")
    public String getSessionPrefix() {
        return this.sessionPrefix;
    }

    @Override
    @SerializedName(value="frozen_mountain_stun_server_url")
    public String getStunServerUrl() {
        return this.stunServerUrl;
    }

    @Override
    @SerializedName(value="frozen_mountain_turn_server_password")
    public String getTurnServerPassword() {
        return this.turnServerPassword;
    }

    @Override
    @SerializedName(value="frozen_mountain_turn_server_url")
    public String getTurnServerUrl() {
        return this.turnServerUrl;
    }

    @Override
    public boolean equals(Object object) {
        // The same instance is equal to itself without any field being compared.
        if (object == this) {
            return true;
        }
        // Any VideoConnectSettings can be equal, not only this class, because the other side is
        // read only through its getters.
        if (object instanceof VideoConnectSettings) {
            VideoConnectSettings videoConnectSettings = (VideoConnectSettings)object;
            // A nullable string counts as equal when both sides are null or String.equals holds.
            // The first mismatch falls through to the return false at the end of this branch.
            String stringValue = this.websyncUrl;
            if (stringValue == null ? videoConnectSettings.getWebsyncUrl() == null : stringValue.equals(videoConnectSettings.getWebsyncUrl())) {
                stringValue = this.stunServerUrl;
                if (stringValue == null ? videoConnectSettings.getStunServerUrl() == null : stringValue.equals(videoConnectSettings.getStunServerUrl())) {
                    stringValue = this.turnServerUrl;
                    if (stringValue == null ? videoConnectSettings.getTurnServerUrl() == null : stringValue.equals(videoConnectSettings.getTurnServerUrl())) {
                        stringValue = this.turnServerUser;
                        if (stringValue == null ? videoConnectSettings.getTurnServerUser() == null : stringValue.equals(videoConnectSettings.getTurnServerUser())) {
                            stringValue = this.turnServerPassword;
                            if (stringValue == null ? videoConnectSettings.getTurnServerPassword() == null : stringValue.equals(videoConnectSettings.getTurnServerPassword())) {
                                stringValue = this.sessionPrefix;
                                if (stringValue == null ? videoConnectSettings.getSessionPrefix() == null : stringValue.equals(videoConnectSettings.getSessionPrefix())) {
                                    stringValue = this.iceLinkKey;
                                    if (stringValue == null ? videoConnectSettings.getIceLinkKey() == null : stringValue.equals(videoConnectSettings.getIceLinkKey())) {
                                        // raldafenApiToken and baseUrl are non-null by the
                                        // constructor check, so they are compared directly, and
                                        // userId is compared by value.
                                        if (!(this.raldafenApiToken.equals(videoConnectSettings.getRaldafenApiToken()) && this.userId == videoConnectSettings.getUserId() && this.baseUrl.equals(videoConnectSettings.getBaseUrl()))) {
                                            return false;
                                        }
                                        // The Integer fields use the same null rule with
                                        // Integer.equals, so a null bitrate and a bitrate of 0
                                        // differ.
                                        Integer integerValue = this.remoteAudioBitrate;
                                        if (integerValue == null ? videoConnectSettings.getRemoteAudioBitrate() == null : integerValue.equals(videoConnectSettings.getRemoteAudioBitrate())) {
                                            integerValue = this.remoteVideoBitrate;
                                            if (integerValue == null ? videoConnectSettings.getRemoteVideoBitrate() == null : integerValue.equals(videoConnectSettings.getRemoteVideoBitrate())) {
                                                integerValue = this.localVideoWidth;
                                                if (integerValue == null ? videoConnectSettings.getLocalVideoWidth() == null : integerValue.equals(videoConnectSettings.getLocalVideoWidth())) {
                                                    integerValue = this.localVideoHeight;
                                                    if (integerValue == null ? videoConnectSettings.getLocalVideoHeight() == null : integerValue.equals(videoConnectSettings.getLocalVideoHeight())) {
                                                        integerValue = this.localVideoFrameRate;
                                                        if (integerValue == null ? videoConnectSettings.getLocalVideoFrameRate() == null : integerValue.equals(videoConnectSettings.getLocalVideoFrameRate())) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any nullable field differs.
            return false;
        }
        // Anything that is not a VideoConnectSettings, null included, is unequal.
        return false;
    }

    @Override
    @SerializedName(value="frozen_mountain_turn_server_user")
    public String getTurnServerUser() {
        return this.turnServerUser;
    }

    @Override
    @SerializedName(value="frozen_mountain_websync_url")
    public String getWebsyncUrl() {
        return this.websyncUrl;
    }

    @Override
    @SerializedName(value="icelink_key")
    public String getIceLinkKey() {
        return this.iceLinkKey;
    }

    @Override
    public int hashCode() {
        // Each step xors one field's hash into the running value, with 0 standing for null, and
        // multiplies by 1000003, letting int overflow wrap. The same fields as in equals take
        // part, so equal settings give equal hashes.
        String stringValue = this.websyncUrl;
        int fieldHash = stringValue == null ? 0 : stringValue.hashCode();
        // 0xF4243 equals 1000003, so this line computes (1000003 ^ h) * 1000003. With websyncUrl
        // null that is 1000003 * 1000003, which wraps to -721379959 as an int.
        int hash = (fieldHash ^ 0xF4243) * 1000003;
        stringValue = this.stunServerUrl;
        fieldHash = stringValue == null ? 0 : stringValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        stringValue = this.turnServerUrl;
        fieldHash = stringValue == null ? 0 : stringValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        stringValue = this.turnServerUser;
        fieldHash = stringValue == null ? 0 : stringValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        stringValue = this.turnServerPassword;
        fieldHash = stringValue == null ? 0 : stringValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        stringValue = this.sessionPrefix;
        fieldHash = stringValue == null ? 0 : stringValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        stringValue = this.iceLinkKey;
        fieldHash = stringValue == null ? 0 : stringValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        // The token and base URL are non-null by the constructor check, so their hashCode is
        // called without a null test.
        hash = (hash ^ this.raldafenApiToken.hashCode()) * 1000003;
        // userId is mixed in as its plain int value.
        hash = (hash ^ this.userId) * 1000003;
        hash = (hash ^ this.baseUrl.hashCode()) * 1000003;
        Integer integerValue = this.remoteAudioBitrate;
        hash = (hash ^ (integerValue == null ? 0 : integerValue.hashCode())) * 1000003;
        integerValue = this.remoteVideoBitrate;
        fieldHash = integerValue == null ? 0 : integerValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        integerValue = this.localVideoWidth;
        fieldHash = integerValue == null ? 0 : integerValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        integerValue = this.localVideoHeight;
        fieldHash = integerValue == null ? 0 : integerValue.hashCode();
        hash = (hash ^ fieldHash) * 1000003;
        integerValue = this.localVideoFrameRate;
        // The last field is xored in without the final multiply.
        fieldHash = 0;
        if (integerValue != null) {
            fieldHash = integerValue.hashCode();
        }
        return hash ^ fieldHash;
    }

    @Override
    @SerializedName(value="localVideoFrameRate")
    public Integer getLocalVideoFrameRate() {
        return this.localVideoFrameRate;
    }

    @Override
    @SerializedName(value="localVideoHeight")
    public Integer getLocalVideoHeight() {
        return this.localVideoHeight;
    }

    @Override
    @SerializedName(value="localVideoWidth")
    public Integer getLocalVideoWidth() {
        return this.localVideoWidth;
    }

    @Override
    @SerializedName(value="base_url")
    public String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    @SerializedName(value="raldafen_api_token")
    public String getRaldafenApiToken() {
        return this.raldafenApiToken;
    }

    @Override
    @SerializedName(value="remoteAudioBitrate")
    public Integer getRemoteAudioBitrate() {
        return this.remoteAudioBitrate;
    }

    @Override
    @SerializedName(value="remoteVideoBitrate")
    public Integer getRemoteVideoBitrate() {
        return this.remoteVideoBitrate;
    }

    @Override
    @SerializedName(value="user_id")
    public int getUserId() {
        return this.userId;
    }

    /**
     * The labels differ from the field names for the connection fields and for baseUrl, which is
     * shown as raldafenApiBaseURL. Every value, the token and password included, is printed as
     * stored.
     */
    @Override
    public String toString() {
        // A null field appends the text null, because StringBuilder.append prints null for a null
        // String or Integer.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VideoConnectSettings{");
        stringBuilder.append("frozenMountainWebsyncUrl=");
        stringBuilder.append(this.websyncUrl);
        stringBuilder.append(", ");
        stringBuilder.append("frozenMountainStunServerUrl=");
        stringBuilder.append(this.stunServerUrl);
        stringBuilder.append(", ");
        stringBuilder.append("frozenMountainTurnServerUrl=");
        stringBuilder.append(this.turnServerUrl);
        stringBuilder.append(", ");
        stringBuilder.append("frozenMountainTurnServerUser=");
        stringBuilder.append(this.turnServerUser);
        stringBuilder.append(", ");
        stringBuilder.append("frozenMountainTurnServerPassword=");
        stringBuilder.append(this.turnServerPassword);
        stringBuilder.append(", ");
        stringBuilder.append("frozenMountainSessionPrefix=");
        stringBuilder.append(this.sessionPrefix);
        stringBuilder.append(", ");
        stringBuilder.append("iceLinkKey=");
        stringBuilder.append(this.iceLinkKey);
        stringBuilder.append(", ");
        stringBuilder.append("raldafenApiToken=");
        stringBuilder.append(this.raldafenApiToken);
        stringBuilder.append(", ");
        stringBuilder.append("userId=");
        stringBuilder.append(this.userId);
        stringBuilder.append(", ");
        stringBuilder.append("raldafenApiBaseURL=");
        stringBuilder.append(this.baseUrl);
        stringBuilder.append(", ");
        stringBuilder.append("remoteAudioBitrate=");
        stringBuilder.append(this.remoteAudioBitrate);
        stringBuilder.append(", ");
        stringBuilder.append("remoteVideoBitrate=");
        stringBuilder.append(this.remoteVideoBitrate);
        stringBuilder.append(", ");
        stringBuilder.append("localVideoWidth=");
        stringBuilder.append(this.localVideoWidth);
        stringBuilder.append(", ");
        stringBuilder.append("localVideoHeight=");
        stringBuilder.append(this.localVideoHeight);
        stringBuilder.append(", ");
        stringBuilder.append("localVideoFrameRate=");
        stringBuilder.append(this.localVideoFrameRate);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Setters exist only for the base URL, token and userId, so an object built here has the other
     * twelve fields null.
     */
    static final class Builder
    extends VideoConnectSettings.Builder {
        private String websyncUrl;
        private String stunServerUrl;
        private String turnServerUrl;
        private String turnServerUser;
        private String turnServerPassword;
        private String sessionPrefix;
        private String iceLinkKey;
        private String raldafenApiToken;
        /**
         * Boxed so that an unset userId can be told apart from 0; build reports it as missing
         * while it is null.
         */
        private Integer userId;
        private String baseUrl;
        private Integer remoteAudioBitrate;
        private Integer remoteVideoBitrate;
        private Integer localVideoWidth;
        private Integer localVideoHeight;
        private Integer localVideoFrameRate;

        Builder() {
        }

        @Override
        public VideoConnectSettings build() {
            // Every missing property is collected before failing, so one exception names them all.
            // For example, with neither token nor userId set the message is "Missing required
            // properties: raldafenApiToken userId".
            String missing = "";
            // The checks run in token, userId, base URL order, which sets the order of the names
            // in the message.
            if (this.raldafenApiToken == null) {
                missing = missing + " raldafenApiToken";
            }
            if (this.userId == null) {
                missing = missing + " userId";
            }
            if (this.baseUrl == null) {
                missing = missing + " raldafenApiBaseURL";
            }
            // userId is unboxed in this call only after the check above has made sure it is set.
            if (missing.isEmpty()) {
                return new AutoValue_VideoConnectSettings(this.websyncUrl, this.stunServerUrl, this.turnServerUrl, this.turnServerUser, this.turnServerPassword, this.sessionPrefix, this.iceLinkKey, this.raldafenApiToken, this.userId, this.baseUrl, this.remoteAudioBitrate, this.remoteVideoBitrate, this.localVideoWidth, this.localVideoHeight, this.localVideoFrameRate);
            }
            // missing begins with a space, so the names follow the colon with a single space
            // between them.
            throw new IllegalStateException("Missing required properties:" + missing);
        }

        @Override
        public VideoConnectSettings.Builder setBaseUrl(String baseUrl) {
            // Rejects null at once with the constructor's message, so a null base URL fails at
            // this call rather than later in build.
            if (baseUrl == null) {
                throw new NullPointerException("Null raldafenApiBaseURL");
            }
            this.baseUrl = baseUrl;
            // Returning this lets calls be chained up to build.
            return this;
        }

        @Override
        public VideoConnectSettings.Builder setRaldafenApiToken(String raldafenApiToken) {
            // A null token fails here rather than being counted as missing in build.
            if (raldafenApiToken == null) {
                throw new NullPointerException("Null raldafenApiToken");
            }
            this.raldafenApiToken = raldafenApiToken;
            return this;
        }

        @Override
        public VideoConnectSettings.Builder setUserId(int userId) {
            // The int is boxed, and any value, 0 and negatives included, counts as set.
            this.userId = userId;
            return this;
        }
    }

}
