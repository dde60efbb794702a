package app.provider.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.j_2;
import java.util.List;

/**
 * Error body from Gson; only the errors value has an accessor.
 */
public class ErrorResponse{

	@SerializedName("error_codes")
	private List<Object> errorCodes;

	@SerializedName("errors")
	private j_2 errors;

	public j_2 getErrors() {
		return errors;
	}

}
