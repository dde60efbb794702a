/*
 * Request to publish JSON text on one channel, with an optional tag. The constructor sets channel,
 * text and tag in that order, so an invalid argument throws before the later fields are set.
 * getText returns the stored text or falls back to Base64 of rawBytes, caching the result, and the
 * success, error and completion callbacks are read through getters.
 */
package app.bayeux;

import app.util.Base64Utils;
import app.util.CompositeCallback;
import app.JsonHelper;
import app.util.Box;
import app.StringHelper;

public class MessageRequest extends OperationBase {
    String channel;
    byte[] rawBytes;
    String text;
    private CompositeCallback<BindResponse> successCallback;
    private CompositeCallback<ErrorDetailResponse> errorCallback;
    private CompositeCallback<CompletionArgs> completeCallback;

    public MessageRequest(String channel, String text, String tag) throws Exception {
        setChannel(channel);
        setText(text);
        setTag(tag);
    }

    public String getChannel() {
        return this.channel;
    }

    public String getText() {
        String text = this.text;
        byte[] rawBytes = this.rawBytes;
        if (text != null) {
            return text;
        }
        if (rawBytes != null) {
            text = JsonHelper.encodeText(Base64Utils.encode(rawBytes));
            this.text = text;
            return text;
        }
        return null;
    }

    public CompositeCallback<BindResponse> getSuccessCallback() {
        return this.successCallback;
    }

    public CompositeCallback<ErrorDetailResponse> getErrorCallback() {
        return this.errorCallback;
    }

    public CompositeCallback<CompletionArgs> getCompleteCallback() {
        return this.completeCallback;
    }

    public void setChannel(String channel) throws Exception {
        // isValidChannel reports through the box why a channel fails, and that reason follows
        // "Invalid channel. " in the thrown message.
        Box<String> reason = new Box<>(null);
        boolean valid = MessageBase.isValidChannel(channel, reason);
        String error = (String) reason.getValue();
        if (!valid) {
            throw new Exception(StringHelper.format("Invalid channel. {0}", error));
        }
        this.channel = channel;
    }

    public void setText(String text) throws Exception {
        // Unlike DataPayload, no flag turns this check off; only null passes without parsing.
        if (text != null && !JsonHelper.isValidJson(text)) {
            throw new Exception("The value is not valid JSON.");
        }
        this.text = text;
        this.rawBytes = null;
    }

    public void setErrorCallback(CompositeCallback<ErrorDetailResponse> value) {
        this.errorCallback = value;
    }

    public void setCompleteCallback(CompositeCallback<CompletionArgs> completeCallback) {
        this.completeCallback = completeCallback;
    }

    public void setTag(String tag) throws Exception {
        // The tag is JSON-encoded and stored under fm.tag; a null tag reaches encodeText as null,
        // whereas SubscribeRequest2 substitutes an empty string.
        super.put("fm.tag", JsonHelper.encodeText(tag), false);
    }
}
