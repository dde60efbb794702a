/*
 * Reads the subscriber map from a string-list message by handing it to SubscriberMapReader; the
 * reader's exception for unparsable data propagates unchanged.
 */
package fm.subscribers.server;

import app.bayeux.ParameterSet;
import app.bayeux.StringListMessage;

import java.util.HashMap;

public abstract class SubscriberMapFacade {
    public static HashMap<String,ParameterSet[]> readSubscribers(StringListMessage message)
            throws Exception {
        HashMap<String,ParameterSet[]> subscribers = SubscriberMapReader.readSubscribers(message);

        return subscribers;
    }
}
