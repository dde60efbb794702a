/*
 * Error body with a string error and a detail kept as a raw JsonElement, whose shape callers must
 * check before reading it.
 */
package app.member.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

public class ErrorResponse
{
	@SerializedName("detail")
	private JsonElement detail;

	@SerializedName("error")
	private String error;

	public JsonElement getDetail() {
		return detail;
	}

	public String getError() {
		return error;
	}
}
