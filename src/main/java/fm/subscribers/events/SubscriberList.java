package fm.subscribers.events;

import app.bayeux.BaseMessage;

/**
 * Message listing subscriber ids and channel states. Only the states have a getter.
 */
public class SubscriberList extends BaseMessage {
    String[] subscriberIds;
    String cursor;
    String continuation;
    ChannelState[] subscribers;

    public ChannelState[] getSubscribers() {
        return subscribers;
    }
}
