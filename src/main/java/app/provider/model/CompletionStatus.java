/*
 * Reads a single completed flag; because it is a primitive boolean, it stays false when the key is
 * absent.
 */
package app.provider.model;

import com.google.gson.annotations.SerializedName;

public class CompletionStatus {

    @SerializedName("completed")
    private boolean completed;

    public boolean isCompleted() {
        return completed;
    }
}
