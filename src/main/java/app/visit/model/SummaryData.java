/*
 * Holds a consultation summary as two JSON strings, "data" and "error", each null when its key is
 * missing.
 */
package app.visit.model;

import com.google.gson.annotations.SerializedName;

public class SummaryData {

    @SerializedName("data")
    private String data;

    @SerializedName("error")
    private String error;

    public String getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
