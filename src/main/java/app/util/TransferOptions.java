/*
 * An option set for a transfer: connect and read timeouts, which the constructor sets to 15000 and
 * 40000, request headers, user data, and callback slots for start, completion, request and
 * response hooks, errors and progress. Everything except the timeouts stays null until it is set.
 */
package app.util;

import java.util.HashMap;

public class TransferOptions extends AttributeHolder {

    public TransferOptions() {
        this.setConnectTimeout(15000);
        this.setReadTimeout(40000);
    }

    public void setResponseHook(CompositeCallback<UploadEvent> value) {
        this.responseHook = value;
    }

    public void setErrorCallback(CompositeCallback<ErrorState> value) {
        this.errorCallback = value;
    }

    public void setProgressCallback(CompositeCallback<StatusCallback> value) {
        this.progressCallback = value;
    }

    public void setUserData(Object value) {
        this.userData = value;
    }

    public void setReadTimeout(int value) {
        this.readTimeout = value;
    }

    /**
     * Connect and read timeouts are kept apart here, unlike HttpRequest's single timeout, which
     * HttpUrlTransport applies to both.
     */
    private int connectTimeout;

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * The map is stored and returned as the same object, so changes made through either the getter
     * or the setter's argument show up in the options.
     */
    private HashMap<String, String> headers;

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    private CompositeCallback<ResultCallback> startCallback;

    public CompositeCallback<ResultCallback> getStartCallback() {
        return this.startCallback;
    }

    private CompositeCallback<BinaryMessage> completeCallback;

    public CompositeCallback<BinaryMessage> getCompleteCallback() {
        return this.completeCallback;
    }

    /**
     * Takes ResponseListener, the type HttpUrlTransport passes to a request's created listener
     * along with the connection that has not yet been sent.
     */
    private CompositeCallback<ResponseListener> requestHook;

    public CompositeCallback<ResponseListener> getRequestHook() {
        return this.requestHook;
    }

    /**
     * Takes UploadEvent, the type HttpUrlTransport passes to a request's received listener after a
     * reply.
     */
    private CompositeCallback<UploadEvent> responseHook;

    public CompositeCallback<UploadEvent> getResponseHook() {
        return this.responseHook;
    }

    private CompositeCallback<ErrorState> errorCallback;

    public CompositeCallback<ErrorState> getErrorCallback() {
        return this.errorCallback;
    }

    private CompositeCallback<StatusCallback> progressCallback;

    public CompositeCallback<StatusCallback> getProgressCallback() {
        return this.progressCallback;
    }

    private Object userData;

    public Object getUserData() {
        return this.userData;
    }

    private int readTimeout;

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public void setConnectTimeout(int value) {
        this.connectTimeout = value;
    }

    public void setHeaders(HashMap<String, String> value) {
        this.headers = value;
    }

    public void setStartCallback(CompositeCallback<ResultCallback> value) {
        this.startCallback = value;
    }

    public void setCompleteCallback(CompositeCallback<BinaryMessage> value) {
        this.completeCallback = value;
    }

    public void setRequestHook(CompositeCallback<ResponseListener> value) {
        this.requestHook = value;
    }

}
