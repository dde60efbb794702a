/*
 * Generic reply body that Gson maps from the keys detail, error, success and fakeValue; each field
 * is nullable, so a key missing from the JSON leaves null rather than a default.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    public String getDetail() {
        return detail;
    }

    @SerializedName("detail")
    private String detail;

    public String getError() {
        return error;
    }

    @SerializedName("error")
    private String error;

    public String getSuccess() {
        return success;
    }

    @SerializedName("success")
    private String success;

    public Integer getPlaceholderValue() {
        return placeholderValue;
    }

    /**
     * The JSON key differs from the field name, so changing the annotation string, not the field
     * name, changes what Gson reads.
     */
    @SerializedName("fakeValue")
    private Integer placeholderValue;

    public void setError(String error) {
        this.error = error;
    }

    public void setPlaceholderValue(Integer placeholderValue) {
        this.placeholderValue = placeholderValue;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
