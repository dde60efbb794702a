/*
 * Turns the "fm.subscribers" entry of a message into a map from each key to an array of parsed
 * client parameter sets.
 */
package fm.subscribers.server;

import app.bayeux.MessageBase;
import app.bayeux.ParameterSet;

import java.util.HashMap;

public abstract class SubscriberMapReader {
    public static HashMap<String,ParameterSet[]> readSubscribers(MessageBase message)
            throws Exception {
        HashMap<String,ParameterSet[]> subscribers =
                SubscriberParser.parseSubscriberMap(message.get("fm.subscribers"));

        // A null result from the parser becomes an exception here, so callers never get a null
        // map.
        if (subscribers == null) {
            throw new Exception("Subscribed clients could not be parsed. Is the server missing a " +
                    "reference to the Subscribers extension?");
        }

        return subscribers;
    }
}
