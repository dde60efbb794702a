/*
 * Holds the subscriber path and client of an unsubscribe event; SubscriberHooks builds it from the
 * channel after the "/fm/subscribers" prefix and the parsed change's client.
 */
package fm.subscribers.server;

import app.bayeux.BaseMessage;
import app.bayeux.ParameterSet;

public class UnsubscribeEventBase extends BaseMessage {
    String subscriberPath;
    ParameterSet client;

    public UnsubscribeEventBase(String subscriberPath, ParameterSet client) {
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
