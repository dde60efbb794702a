/*
 * Result of a login: a message, display name, token and parent-login flag, with setMessage letting
 * callers replace the message after parsing.
 */
package app.member.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse
{
	@SerializedName("message")
	private String message;

	@SerializedName("is_parent_login")
	private Boolean parentLogin;

	@SerializedName("Name")
	private String name;

	@SerializedName("token")
	private String token;

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns a boxed Boolean that is null when the key is absent; unboxing it in a condition then
	 * throws NullPointerException.
	 */
	public Boolean isParentLogin() {
		return parentLogin;
	}

	public String getToken() {
		return token;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
