package app.health.model;

import com.google.gson.annotations.SerializedName;

/*
 * Response body with a "detail" message
 */

public class ErrorDetail {

    /**
     * Parsed from the "detail" key. This class has no getter.
     */
    @SerializedName("detail")
    private String detail;
}
