/*
 * Unsubscribe event that adds a user id and a nickname to the subscriber path and client kept by
 * the base.
 */
package fm.subscribers.events;

import app.bayeux.ParameterSet;
import fm.subscribers.server.UnsubscribeEventBase;

/**
 * Represents an unsubscribe event.
 */
public class UnsubscribeEvent extends UnsubscribeEventBase {
    String userId;
    String nickname;

    public UnsubscribeEvent(String subscriberPath, ParameterSet client) {
        super(subscriberPath, client);
    }
}
