package app.conference;

import app.bayeux.PublishRequest;
import app.bayeux.TransportType;

/**
 * Represents message received from remote client in conference.
 */
public class MessageArgs extends PublishRequest
{
    /**
     * ConferenceManager passes the channel the message arrived on.
     */
    public MessageArgs(String channel, String text, byte[] bytes, TransportType transportType, int timeoutMs)
    {
        super(channel, text, bytes, transportType, timeoutMs);
    }

    /**
     * The remote client that published the message; ConferenceManager fills it in.
     */
    RemoteClient remoteClient;

    public RemoteClient getRemoteClient()
    {
        return remoteClient;
    }
}
