package app.member.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.j_2;

public class ErrorResponse
{
	@SerializedName("detail")
	private j_2 detail;

	/**
	 * Null when the body has no "error" key.
	 */
	@SerializedName("error")
	private String error;

	public j_2 getDetail() {
		return detail;
	}

	public String getError() {
		return error;
	}
}
