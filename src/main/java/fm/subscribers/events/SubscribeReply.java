/*
 * Subscribe reply that adds the joined user's channel state, a user id and a nickname; only the
 * joined state has a getter.
 */
package fm.subscribers.events;

import app.bayeux.ParameterSet;
import fm.subscribers.server.SubscribeEventBase;

public class SubscribeReply extends SubscribeEventBase {
    ChannelState joinedUser;
    String userId;
    String nickname;

    public SubscribeReply(String subscriberPath, ParameterSet client) {
        super(subscriberPath, client);
    }

    public ChannelState getJoinedUser() {
        return joinedUser;
    }
}
