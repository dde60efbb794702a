/*
 * MessageTransport that sends requests over a WebSocketClient session, looked up in SessionCache
 * by URL when the transport is built. doSend executes the built request and converts the reply at
 * once. doSendAsync tags the request with the callback from sendAsync, and deliverResponse finds,
 * removes and fires it when executeAsync completes. The other setters pass listeners, headers,
 * timeouts and a tag on to the session, and close cancels it.
 */
package app.bayeux;

import app.util.AttributeHolder;
import app.util.CompositeCallback;
import app.util.ErrorState;
import app.util.HttpRequest;
import app.util.HttpResponse;
import app.util.ResponseListener;
import app.util.ResultCallback;
import app.util.SessionCache;
import app.util.StatusCallback;
import app.util.UploadListener;
import app.util.WebSocketClient;

import java.util.HashMap;

public class WebSocketTransport extends MessageTransport {
    private WebSocketClient connection;
    private String url;
    private String webSocketCallbackKey = "fm.websync.webSocketMessageTransfer.callback";

    public WebSocketTransport(String url) {
        // this() runs the field initialisers, and the URL is set before the lookup because
        // getSession is given getUrl().
        this();
        setUrl(url);
        this.connection = SessionCache.getSession(getUrl());
    }

    private void deliverResponse(HttpResponse response) {
        // A null reply, or one with no request, is dropped without dispatching anything.
        if (response == null) {
            return;
        }
        AttributeHolder req = response.getRequest();
        if (req == null) {
            return;
        }
        CompositeCallback<ConnectResult> callback = (CompositeCallback) req.getAttribute(this.webSocketCallbackKey);
        if (callback != null) {
            // The key is removed before dispatch, so a second delivery for the same request finds
            // no callback and does nothing.
            req.removeAttribute(this.webSocketCallbackKey);
            callback.dispatch(super.toResponse(response));
        }
    }

    @Override
    public ConnectResult doSend(ConnectParams args) {
        HttpRequest req = super.buildHttpRequest(args);
        return super.toResponse(this.connection.execute(req));
    }

    @Override
    public void doSendAsync(ConnectParams args, CompositeCallback<ConnectResult> callback) {
        HttpRequest req = super.buildHttpRequest(args);
        // This key lives on the HttpRequest, apart from the base class key on ConnectParams, and
        // each layer removes its own.
        req.setAttribute(this.webSocketCallbackKey, callback);
        final WebSocketTransport self = this;
        this.connection.executeAsync(req, new CompositeCallback<HttpResponse>() {
            @Override
            public void dispatch(HttpResponse response) {
                try {
                    // Any exception thrown while delivering is swallowed here.
                    self.deliverResponse(response);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void close() {
        try {
            // Exceptions from cancel are swallowed.
            this.connection.cancel();
        } catch (Exception e) {
        }
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * The session opens its socket on first use and reports no open of its own, so the open
     * listener is told at once.
     */
    public void open() {
        if (this.connection.getOpenListener() != null) {
            this.connection.getOpenListener().dispatch(new ResultCallback());
        }
    }

    public void setHeaders(HashMap<String, String> value) {
        this.connection.handleHeaders(value);
    }

    public void setTimeout(int timeoutMs) {
        // setTimeout and setStreamRequestTimeout both set the session timeout, so whichever runs
        // last decides it.
        this.connection.setTimeout(timeoutMs);
    }

    public void setOnOpenSuccess(CompositeCallback<ResultCallback> value) {
        this.connection.setOpenListener(value);
    }

    public void setOnRequestCreated(CompositeCallback<ResponseListener> value) {
        this.connection.setRequestCreatedListener(value);
    }

    public void setOnOpenFailure(CompositeCallback<StatusCallback> value) {
        this.connection.setOpenFailureListener(value);
    }

    public void setOnResponseReceived(CompositeCallback<UploadListener> value) {
        this.connection.setResponseReceivedListener(value);
    }

    public void setOnStreamFailure(CompositeCallback<ErrorState> value) {
        this.connection.setStreamFailureListener(value);
    }

    public void setTag(Object value) {
        this.connection.setTag(value);
    }

    public void setStreamRequestTimeout(int value) {
        this.connection.setTimeout(value);
    }

    public void setUrl(String value) {
        // Changing the URL later leaves the session alone, since the constructor looked it up
        // once.
        this.url = value;
    }

    private WebSocketTransport() {
    }
}
