/*
 * Unsubscribe reply that adds the departed user's channel state, a user id and a nickname; only
 * the left state has a getter.
 */
package fm.subscribers.events;

import app.bayeux.ParameterSet;
import fm.subscribers.server.UnsubscribeEventBase;

public class UnsubscribeReply extends UnsubscribeEventBase {
    ChannelState leftUser;
    String userId;
    String nickname;

    public UnsubscribeReply(String subscriberPath, ParameterSet client) {
        super(subscriberPath, client);
    }

    public ChannelState getLeftUser() {
        return leftUser;
    }
}
