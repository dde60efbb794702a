/*
 * Subscription request for a channel array checked by MessageBase.validate, with a tag stored
 * JSON-encoded under fm.tag and getters for success and complete callbacks.
 */
package app.bayeux;

import app.util.CompositeCallback;
import app.JsonHelper;
import app.StringHelper;

public class SubscribeRequest2 extends OperationBase {
    String[] channels;
    private CompositeCallback<ChannelListResponse> successCallback;
    private CompositeCallback<ConnectionResult> completeCallback;

    public SubscribeRequest2(String[] channels, String tag) throws Exception {
        setChannels(channels);
        setTag(tag);
    }

    public String[] getChannels() {
        String[] res = this.channels;
        // The stored array itself goes to MessageBase.sort, so its ordering stays in the field.
        MessageBase.sort(res);
        return res;
    }

    public CompositeCallback<ChannelListResponse> getSuccessCallback() {
        return this.successCallback;
    }

    public CompositeCallback<ConnectionResult> getCompleteCallback() {
        return this.completeCallback;
    }

    public void setChannels(String[] value) throws Exception {
        MessageBase.validate(value);
        this.channels = value;
    }

    public void setTag(String value) throws Exception {
        if (value == null) {
            // A null tag becomes the empty string before encoding, so fm.tag is always written
            // from a non-null value.
            value = StringHelper.empty;
        }
        super.put("fm.tag", JsonHelper.encodeText(value), false);
    }
}
