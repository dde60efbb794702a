package app.bayeux;

import app.util.OptionalBoolean;
import app.util.OptionalInt;

/**
 * Shared operation state: a completion flag, a request URL, and an optional request timeout and extras.
 */
public abstract class OperationBase extends MessageBase {
    private boolean complete;
    private String requestUrl;
    /**
     * The optional holders start as fresh empty instances, not null. Setters may still replace
     * them with null.
     */
    private OptionalInt requestTimeout = new OptionalInt();
    private OptionalBoolean extras = new OptionalBoolean();

    protected OperationBase() {
    }

    public boolean isComplete() {
        return this.complete;
    }

    public OptionalInt getRequestTimeout() {
        return this.requestTimeout;
    }

    public String getRequestUrl() {
        return this.requestUrl;
    }

    public OptionalBoolean getExtras() {
        return this.extras;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setRequestTimeout(OptionalInt requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setExtras(OptionalBoolean extras) {
        this.extras = extras;
    }
}
