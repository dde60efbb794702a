package fm.subscribers.events;

import app.bayeux.BaseMessage;

/**
 * Message listing the joined channels, our user id and nickname, and the subscribers' channel
 * states. Only the states have a getter.
 */
public class SubscriberList extends BaseMessage {
    String[] channels;
    String userId;
    String nickname;
    ChannelState[] subscribers;

    public ChannelState[] getSubscribers() {
        return subscribers;
    }
}
