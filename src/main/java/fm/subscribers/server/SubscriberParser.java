/*
 * Parses the encoded subscriber data used by the hooks into two forms: a map from key to client
 * parameter sets, and a single change that holds a client and a type. Each parser gives
 * ValueCodec.parseObject a factory for the empty result and a handler that it calls for each key
 * and value. Each handler swallows its own exceptions, so a bad entry is skipped and the rest of
 * the parse goes on.
 */
package fm.subscribers.server;

import app.bayeux.ParameterSet;
import app.util.ChainedValue;
import app.util.MapUtils;
import app.util.ObjectUtil;
import app.util.ResultHandler;
import app.ValueCodec;

import java.util.HashMap;

class SubscriberParser {
    static HashMap<String,ParameterSet[]> newSubscriberMap() {
        return new HashMap<String,ParameterSet[]>();
    }

    static SubscriberChange newSubscriberChange() {
        return new SubscriberChange();
    }
    /**
     * Parses a map of subscribed clients from a string.
     * @param resultString The string to be parsed.
     */
    public static HashMap<String,ParameterSet[]> parseSubscriberMap(String resultString) {
        return ValueCodec.parseObject(resultString,
                new ChainedValue<HashMap<String,ParameterSet[]>>() {
                    @Override
                    public HashMap<String,ParameterSet[]> resolve() {
                        // Supplies a fresh empty map, which the handler below fills with one entry
                        // per key.
                        try {
                            return newSubscriberMap();
                        } catch (Exception ex) { return null; }
                    }
                },
                new ResultHandler<HashMap<String,ParameterSet[]>>() {
                    @Override
                    public void handle(HashMap<String,ParameterSet[]> subscribers, String key, String value) {
                        try {
                            putSubscriber(subscribers, key, value);
                        } catch (Exception ex) {/* no op */}
                    }
                });
    }

    /**
     * Parses each value as several parameter sets and stores them under the key; a repeated key
     * replaces the earlier array.
     */
    static void putSubscriber(HashMap<String,ParameterSet[]> subscribers, String key, String value) {
        MapUtils.asMap(subscribers);
        subscribers.put(key, ParameterSet.parseMany(value));
    }

    public static SubscriberChange parseSubscriberChange(String resultString) {

        return ValueCodec.parseObject(resultString,
                new ChainedValue<SubscriberChange>() {
                    @Override
            public SubscriberChange resolve() {
                        try {
                            return newSubscriberChange();
                        } catch (Exception ex) {
                            return null;
                        }
                    }},
                new ResultHandler<SubscriberChange>() {
                    @Override
            public void handle(SubscriberChange change, String key, String value) {
                        // If the type is unknown, parseChangeType throws and the exception is
                        // swallowed here, so the change keeps any type set before.
                        try {
                            applySubscriberChange(change, key, value);
                        } catch (Exception ex) {/* no op */}
                    }});
    }

    /**
     * Only the keys "client" and "type" are applied; a null key or any other key is ignored.
     */
    static void applySubscriberChange(SubscriberChange change, String key, String value)
            throws Exception {
        if (key != null) {
            if (ObjectUtil.equalsSafe(key, "client")) {
                change.setClient(ParameterSet.parseOne(value));
            } else if (ObjectUtil.equalsSafe(key, "type")) {
                change.setChangeType(parseChangeType(value));
            }
        }
    }

    /**
     * Parses a subscriber change type from a string.
     * @param typeString The string to be parsed.
     */
    public static SubscriberChangeType parseChangeType(String typeString)
            throws Exception {
        // The match is exact after readString: "subscribe" gives Subscribe, "unsubscribe" gives
        // Unsubscribe, and any other text throws.
        String normalizedType = ValueCodec.readString(typeString);

        if (normalizedType.equals("subscribe")) {
            return SubscriberChangeType.Subscribe;
        } else if (normalizedType.equals("unsubscribe")) {
            return SubscriberChangeType.Unsubscribe;
        } else {
            throw new Exception("Unknown subscriber change type.");
        }
    }
}
