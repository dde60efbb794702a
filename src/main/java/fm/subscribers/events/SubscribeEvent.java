/*
 * Subscribe event that adds a user id and a nickname to the subscriber path and client stored by
 * the base constructor.
 */
package fm.subscribers.events;

import app.bayeux.ParameterSet;
import fm.subscribers.server.SubscribeEventBase;

/**
 * Represents a subscribe event.
 */
public class SubscribeEvent extends SubscribeEventBase {
    String userId;
    String nickname;

    public SubscribeEvent(String subscriberPath, ParameterSet client) {
        super(subscriberPath, client);
    }
}
