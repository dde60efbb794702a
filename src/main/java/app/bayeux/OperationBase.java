package app.bayeux;

import app.util.OptionalBoolean;
import app.util.OptionalInt;

/**
 * Shared operation state: a completion flag, a request URL, and an optional request timeout and
 * synchronous flag.
 */
public abstract class OperationBase extends MessageBase {
    private boolean complete;
    private String requestUrl;
    /**
     * The optional holders start as fresh empty instances, not null. Setters may still replace
     * them with null.
     */
    private OptionalInt requestTimeout = new OptionalInt();
    private OptionalBoolean synchronous = new OptionalBoolean();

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

    public OptionalBoolean getSynchronous() {
        return this.synchronous;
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

    public void setSynchronous(OptionalBoolean synchronous) {
        this.synchronous = synchronous;
    }
}
