/*
 * Holds the subscriber path and client of a subscribe event; SubscriberHooks builds it from the
 * channel with the "/fm/subscribers" prefix cut off and the changed client.
 */
package fm.subscribers.server;

import app.bayeux.BaseMessage;
import app.bayeux.ParameterSet;

public class SubscribeEventBase extends BaseMessage {
    String subscriberPath;
    ParameterSet client;

    public SubscribeEventBase(String subscriberPath, ParameterSet client) {
        this.subscriberPath = subscriberPath;
        this.client = client;
    }

    public String getSubscriberPath() {
        return subscriberPath;
    }

    public ParameterSet getClient() {
        return client;
    }
}
