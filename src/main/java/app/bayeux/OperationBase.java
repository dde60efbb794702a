/*
 * Base for the batch, message, multi and subscribe requests and the connection options here; every
 * setter stores its value as given, without checks.
 */
package app.bayeux;

import app.util.OptionalBoolean;
import app.util.OptionalInt;

/**
 * Shared operation state: a retry flag, a request URL, and an optional request timeout and
 * synchronous flag.
 */
public abstract class OperationBase extends MessageBase {
    private boolean retry;
    private String requestUrl;
    /**
     * Both optional values start as empty holders rather than null, but their setters accept any
     * value, null included.
     */
    private OptionalInt requestTimeout = new OptionalInt();
    private OptionalBoolean synchronous = new OptionalBoolean();

    protected OperationBase() {
    }

    public boolean isRetry() {
        return this.retry;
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

    public void setRetry(boolean retry) {
        this.retry = retry;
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
