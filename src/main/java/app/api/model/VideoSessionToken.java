/*
 * Carries what is needed to join a video session: a session id, key and token, plus an expiry in
 * seconds and a record id. Only those five values have getters; status, message and the user auth
 * token are filled by Gson but stay inside the object.
 */
package app.api.model;

import com.google.gson.annotations.SerializedName;

public class VideoSessionToken
{
	@SerializedName("OpenTokToken")
	private String openTokToken;

	@SerializedName("RequestExpirationInSeconds")
	private int requestExpirationInSeconds;

	@SerializedName("Id")
	private int id;

	@SerializedName("OpenTokSessionId")
	private String openTokSessionId;

	@SerializedName("OpenTokKey")
	private String openTokKey;

	@SerializedName("message")
	private Object message;

	@SerializedName("status")
	private String status;

	@SerializedName("UserAuthToken")
	private String userAuthToken;

	public int getId() {
		return id;
	}

	public String getOpenTokKey() {
		return openTokKey;
	}

	public String getOpenTokSessionId() {
		return openTokSessionId;
	}

	public String getOpenTokToken() {
		return openTokToken;
	}

	public int getRequestExpirationInSeconds() {
		return requestExpirationInSeconds;
	}
}
