package fm.subscribers.events;

import app.bayeux.PublishRequest;
import app.bayeux.TransportType;

/** A message received on a joined channel. */
public class MessageEvent extends PublishRequest {

    public MessageEvent(String channel, String text, byte[] bytes, TransportType transportType,
            int timeoutMs) {
        super(channel, text, bytes, transportType, timeoutMs);
    }

    /** Contains the state of the sender. */
    ChannelState channelState;

    /**
     * Holds the sender's state, while userId and nickname belong to the receiving user.
     */
    public ChannelState getChannelState() {
        return channelState;
    }

    /** Contains the user ID. */
    String userId;

    /** Contains the nickname for this event. */
    String nickname;

}
