/*
 * Login reply as Gson maps it: a token, error and success text, subscriber and parent-login flags,
 * a display name and an array of non-field errors. Both flags are Boolean, so an absent key reads
 * as null.
 */
package app.health.model;

import com.google.gson.annotations.SerializedName;

public class LoginResult {

    @SerializedName("error")
    private String error;
    public String getError() {
        return error;
    }
    public void setError(String e) {
        error = e;
    }

    /**
     * Kept as a raw JsonArray, so callers must inspect each element's type, for example with
     * isJsonPrimitive, before reading it.
     */
    @SerializedName("non_field_error")
    private com.google.gson.JsonArray nonFieldError;
    public com.google.gson.JsonArray getNonFieldError() {
        return nonFieldError;
    }

    @SerializedName("success")
    private String success;
    @SerializedName("token")
    private String token;
    public String getToken() {
        return token;
    }

    /** active subscription */
    @SerializedName("active_subscriber")
    private Boolean activeSubscriber;
    public Boolean getActiveSubscriber() {
        return activeSubscriber;
    }
    public void setActiveSubscriber(Boolean flag) {
        this.activeSubscriber = flag;
    }

    @SerializedName("is_parent_login")
    private Boolean parentLogin;
    public Boolean getParentLogin() {
        return parentLogin;
    }

    /**
     * Gson matches keys case-sensitively, so only a capitalized Name key fills this field.
     */
    @SerializedName("Name")
    private String name;
    public String getName() {
        return name;
    }

}
