/*
 * Abstract client bound to a URL. Subclasses execute HttpRequests synchronously or asynchronously,
 * cancel, and handle headers. This base holds status, tag, timeout and five composite listeners
 * for open, open failure, request creation, response receipt and stream failure. The URL is
 * rewritten to a WebSocket scheme whenever it is set, including in the constructor.
 */
package app.util;

import java.util.HashMap;

public abstract class WebSocketClient {
    public abstract HttpResponse execute(HttpRequest httpRequest);

    /**
     * The result is delivered through the callback rather than returned.
     */
    public abstract void executeAsync(HttpRequest httpRequest,
                                      CompositeCallback<HttpResponse> callback);

    public abstract void cancel();

    public abstract void handleHeaders(HashMap<String, String> headers);

    /**
     * Stored only through setStatus; nothing in this class sets it otherwise, so it starts at 0.
     */
    private int status;

    private CompositeCallback<ResultCallback> openListener;

    private CompositeCallback<StatusCallback> openFailureListener;

    private CompositeCallback<ResponseListener> requestCreatedListener;

    private CompositeCallback<UploadListener> responseReceivedListener;

    private CompositeCallback<ErrorState> streamFailureListener;

    private Object tag;

    private String url;

    /**
     * Milliseconds allowed for opening the socket; 0 leaves the client default.
     */
    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Goes through setUrl, so a null url throws NullPointerException and http or https schemes are
     * rewritten.
     */
    public WebSocketClient(String url) {
        this.setUrl(url);
    }

    public int getStatus() {
        return status;
    }

    public CompositeCallback<ResultCallback> getOpenListener() {
        return openListener;
    }

    public CompositeCallback<StatusCallback> getOpenFailureListener() {
        return openFailureListener;
    }

    public CompositeCallback<ResponseListener> getRequestCreatedListener() {
        return requestCreatedListener;
    }

    public CompositeCallback<UploadListener> getResponseReceivedListener() {
        return responseReceivedListener;
    }

    public CompositeCallback<ErrorState> getStreamFailureListener() {
        return streamFailureListener;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOpenListener(CompositeCallback<ResultCallback> openListener) {
        this.openListener = openListener;
    }

    public void setOpenFailureListener(CompositeCallback<StatusCallback> openFailureListener) {
        this.openFailureListener = openFailureListener;
    }

    public void setRequestCreatedListener(CompositeCallback<ResponseListener> requestCreatedListener) {
        this.requestCreatedListener = requestCreatedListener;
    }

    public void setResponseReceivedListener(CompositeCallback<UploadListener> responseReceivedListener) {
        this.responseReceivedListener = responseReceivedListener;
    }

    public void setStreamFailureListener(CompositeCallback<ErrorState> streamFailureListener) {
        this.streamFailureListener = streamFailureListener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        url = url.replace("https://", "wss://");
        url = url.replace("http://", "ws://");
        this.url = url;
    }
}
