package app.bayeux;

import app.util.CompositeCallback;

public class ChannelSubscriptions extends OperationBase {
    private CompositeCallback<ErrorMessage> channels;

    public CompositeCallback<ErrorMessage> getChannels() {
        return this.channels;
    }
}
