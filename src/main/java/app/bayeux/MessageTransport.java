/*
 * Base for transports that send message batches as HTTP-style requests: buildHttpRequest turns
 * ConnectParams into a POST request, subclasses send it through doSend or doSendAsync, and
 * toResponse turns the reply back into a ConnectResult. sendSync and sendAsync both dispatch
 * onProgress with the outgoing messages first, and onComplete with the reply's messages when the
 * reply has no error. sendAsync parks the caller's callback as an attribute of the args until the
 * reply arrives; invokeCallback then removes it and runs onComplete before the caller's callback.
 * Send failures come back as a ConnectResult carrying the exception instead of being thrown.
 */
package app.bayeux;

import app.util.CompositeCallback;
import app.util.HttpMethod;
import app.util.HttpRequest;
import app.util.HttpResponse;
import app.util.MapUtils;
import app.util.Utf8Codec;
import app.StringHelper;

import java.util.HashMap;

public abstract class MessageTransport {
    private String callbackKey = "fm.websync.messageTransfer.callback";
    private String requestArgsKey = "fm.websync.messageTransfer.requestArgs";

    protected MessageTransport() {
    }

    private static void prepareCallback(ConnectParams args) {
        // Without an onProgress callback nothing is dispatched; when one is set, it sees the
        // messages before they are sent.
        if (args.getOnProgress() == null) {
            return;
        }
        CallbackData invData = new CallbackData();
        invData.setMessages(args.getMessages());
        invData.setData(args.getState());
        args.getOnProgress().dispatch(invData);
    }

    private static void completeResponse(ConnectResult response) {
        // Skipped when the reply holds an error, so onComplete runs only for replies without an
        // error.
        if (response.getError() != null || response.getParams().getOnComplete() == null) {
            return;
        }
        CallbackPayload invData = new CallbackPayload();
        invData.setMessages(response.getMessages());
        invData.setPayload(response.getParams().getState());
        response.getParams().getOnComplete().dispatch(invData);
    }

    private void invokeCallback(final ConnectResult response) {
        final CompositeCallback<ConnectResult> callback = (CompositeCallback) response.getParams().getAttribute(this.callbackKey);
        // The attribute is removed before dispatch, so the args stop holding the callback once the
        // reply is handed over.
        response.getParams().removeAttribute(this.callbackKey);
        completeResponse(response);
        callback.dispatch(response);
    }

    public ConnectResult toResponse(HttpResponse response) {
        // The args come from the request attribute buildHttpRequest set, so the reply must belong
        // to a request built there.
        ConnectParams args = (ConnectParams) response.getRequest().getAttribute(this.requestArgsKey);
        final ConnectResult exResponse = new ConnectResult(args);
        exResponse.setError(response.getError());
        exResponse.setHeaders(response.getHeaders());
        // A non-empty text message wins; the body is read only when there is none.
        if (!StringHelper.isNullOrEmpty(response.getMessage())) {
            exResponse.setMessages(Message.parseMessages(response.getMessage()));
            return exResponse;
        }
        if (response.getBody() != null) {
            exResponse.setMessages(Message.readMessages(response.getBody()));
        }
        return exResponse;
    }

    public HttpRequest buildHttpRequest(ConnectParams args) {
        HttpRequest res = new HttpRequest();
        res.setMethod(HttpMethod.Post);
        res.setTimeout(args.getTimeout());
        res.setUrl(args.getUrl());
        res.setTag(args.getState());
        res.setRequestCreatedListener(args.getOnRequestCreated());
        res.setAttributes(args.snapshot());
        // Lets toResponse recover the args and build a ConnectResult from the reply.
        res.setAttribute(this.requestArgsKey, args);
        // Caller headers are copied one by one; Content-Type is put after this loop, so for that
        // key the value written below is the one left.
        for (String key : MapUtils.keys(args.getHeaders())) {
            HashMap target = res.getHeaders();
            MapUtils.asMap(target);
            HashMap source = args.getHeaders();
            MapUtils.asMap(source);
            target.put(key, source.get(key));
        }
        // The JSON body and JSON Content-Type are always set. Binary mode replaces them with the
        // binary body and Content-Type application/octet-stream.
        res.setBody(Utf8Codec.create().encode(Message.toJson(args.getMessages())));
        HashMap<String, String> headers = res.getHeaders();
        MapUtils.asMap(headers);
        headers.put("Content-Type", "application/json");
        if (args.isBinary()) {
            res.setBody(Message.toBytes(args.getMessages()));
            HashMap<String, String> binaryHeaders = res.getHeaders();
            MapUtils.asMap(binaryHeaders);
            binaryHeaders.put("Content-Type", "application/octet-stream");
        }
        return res;
    }

    public ConnectResult sendSync(ConnectParams args) {
        prepareCallback(args);
        try {
            // Any exception from doSend, or from onComplete in completeResponse, becomes a result
            // carrying that exception.
            ConnectResult response = doSend(args);
            completeResponse(response);
            return response;
        } catch (Exception e) {
            ConnectResult response2 = new ConnectResult(args);
            response2.setError(e);
            return response2;
        }
    }

    public void sendAsync(final ConnectParams args, final CompositeCallback<ConnectResult> callback) {
        prepareCallback(args);
        // Stored before doSendAsync starts, so invokeCallback finds it however early the reply
        // comes.
        args.setAttribute(this.callbackKey, callback);
        try {
            final MessageTransport self = this;
            doSendAsync(args, new CompositeCallback<ConnectResult>() {
                @Override
                public void dispatch(ConnectResult response) {
                    try {
                        // Exceptions raised during delivery, the caller's own callback included,
                        // are swallowed here.
                        self.invokeCallback(response);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // If doSendAsync throws, the caller's callback gets the error directly and onComplete
            // does not run.
            ConnectResult exResponse = new ConnectResult(args);
            exResponse.setError(e);
            callback.dispatch(exResponse);
        }
    }

    public abstract ConnectResult doSend(ConnectParams messageRequest);

    public abstract void doSendAsync(ConnectParams messageRequest, CompositeCallback<ConnectResult> compositeCallback);

    public abstract void close();
}
