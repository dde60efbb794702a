/*
 * Holds an account reply that Gson fills from the JSON keys named in each annotation; callers read
 * error, success and email, and setError lets code put its own error text in.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class AccountResponse {
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String e) {
        error = e;
    }

    @SerializedName("success")
    private String success;

    public String getSuccess() {
        return success;
    }

    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }
    @SerializedName("firstName")
    private String firstName;

}
