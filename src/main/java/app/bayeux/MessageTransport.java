package app.bayeux;

import app.util.CompositeCallback;
import app.util.HttpMethod;
import app.util.HttpRequest;
import app.util.HttpResponse;
import app.util.MapUtils;
import app.StringHelper;

import java.util.HashMap;

/**
 * Builds an HTTP request from transfer args, parses the reply back and runs callbacks. Subclasses
 * do the actual send.
 */
public abstract class MessageTransport {
    /**
     * Attribute keys that carry the async callback and the original args alongside the request.
     */
    private String callbackKey = "fm.websync.messageTransfer.callback";
    private String requestArgsKey = "fm.websync.messageTransfer.requestArgs";

    protected MessageTransport() {
    }

    /**
     * Dispatches the success callback with the outgoing messages and tag before the send starts.
     * It is skipped when no callback is set.
     */
    private static void prepareCallback(MessageTransferArgs args) {
        if (args.getSuccessCallback() == null) {
            return;
        }
        RequestPayload invData = new RequestPayload();
        invData.setMessages(args.getMessages());
        invData.setPayload(args.getTag());
        args.getSuccessCallback().dispatch(invData);
    }

    /**
     * The response callback runs only for an error-free response whose request has one.
     */
    private static void completeResponse(TransferResponse response) {
        if (response.getError() != null || response.getRequest().getResponseCallback() == null) {
            return;
        }
        CallbackPayload invData = new CallbackPayload();
        invData.setMessages(response.getMessages());
        invData.setPayload(response.getRequest().getTag());
        response.getRequest().getResponseCallback().dispatch(invData);
    }

    private void invokeCallback(final TransferResponse response) {
        final CompositeCallback<TransferResponse> callback = (CompositeCallback) response.getRequest().getAttribute(this.callbackKey);
        // The callback is removed before dispatch, so it is taken from the request at most once.
        response.getRequest().removeKey(this.callbackKey);
        completeResponse(response);
        callback.dispatch(response);
    }

    public TransferResponse toResponse(HttpResponse response) {
        MessageTransferArgs args = (MessageTransferArgs) response.getRequest().getAttribute(this.requestArgsKey);
        final TransferResponse exResponse = new TransferResponse(args);
        exResponse.setError(response.getError());
        exResponse.setMessage(response.getMessage());
        // A non-empty text body wins. The binary body is parsed only when there is no text.
        if (!StringHelper.isNullOrEmpty(response.getBody())) {
            exResponse.setMessages(Message.parse(response.getBody()));
            return exResponse;
        }
        if (response.getBinaryBody() != null) {
            exResponse.setMessages(Message.parseBinary(response.getBinaryBody()));
        }
        return exResponse;
    }

    public HttpRequest buildHttpRequest(MessageTransferArgs args) {
        HttpRequest res = new HttpRequest();
        res.setMethod(HttpMethod.Post);
        res.setTimeout(args.getTimeout());
        res.setUrl(args.getUrl());
        res.setTag(args.getTag());
        res.setContentType(args.getContentType());
        res.setResponseHandler(args.getResponseHandler());
        res.setDynamicProperties(args.getDynamicProperties());
        // Lets toResponse recover the args and build a TransferResponse from the reply.
        res.setAttribute(this.requestArgsKey, args);
        for (String key : MapUtils.keys(args.getHeaders())) {
            HashMap target = res.getHeaders();
            MapUtils.asMap(target);
            HashMap source = args.getHeaders();
            MapUtils.asMap(source);
            target.put(key, source.get(key));
        }
        // The JSON body and JSON Content-Type are always set. Binary mode also adds a binary body
        // and replaces Content-Type with application/octet-stream.
        res.setBody(Message.encode(args.getMessages()));
        HashMap<String, String> headers = res.getHeaders();
        MapUtils.asMap(headers);
        headers.put("Content-Type", "application/json");
        if (args.isBinary()) {
            res.setBinaryBody(Message.encodeBinary(args.getMessages()));
            HashMap<String, String> binaryHeaders = res.getHeaders();
            MapUtils.asMap(binaryHeaders);
            binaryHeaders.put("Content-Type", "application/octet-stream");
        }
        return res;
    }

    public TransferResponse sendSync(MessageTransferArgs args) {
        prepareCallback(args);
        try {
            TransferResponse response = doSend(args);
            completeResponse(response);
            return response;
        } catch (Exception e) {
            TransferResponse response2 = new TransferResponse(args);
            response2.setError(e);
            return response2;
        }
    }

    public void sendAsync(final MessageTransferArgs args, final CompositeCallback<TransferResponse> callback) {
        prepareCallback(args);
        // Stored so invokeCallback can find the caller's callback when the response arrives.
        args.setAttribute(this.callbackKey, callback);
        try {
            final MessageTransport self = this;
            doSendAsync(args, new CompositeCallback<TransferResponse>() {
                @Override
                public void dispatch(TransferResponse response) {
                    try {
                        // Exceptions raised while handling the response are swallowed here.
                        self.invokeCallback(response);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // If starting the send fails, the caller's callback receives an error response right
            // away.
            TransferResponse exResponse = new TransferResponse(args);
            exResponse.setError(e);
            callback.dispatch(exResponse);
        }
    }

    public abstract TransferResponse doSend(MessageTransferArgs messageRequest);

    public abstract void doSendAsync(MessageTransferArgs messageRequest, CompositeCallback<TransferResponse> compositeCallback);

    public abstract void close();
}
