/*
 * Captures an error payload; errors stays a raw JsonElement, so any JSON shape is accepted and
 * callers inspect its type.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;
import java.util.List;

public class ErrorResponse{

	@SerializedName("error_codes")
	private List<Object> errorCodes;

	@SerializedName("errors")
	private JsonElement errors;

	public JsonElement getErrors() {
		return errors;
	}

}
