/*
 * Holds the settings for joining one conference: the channel id, callbacks for join failure, join
 * success and incoming messages, the factory that turns a RemoteClient into a Connection, and two
 * flags that ConferenceManager copies into its per-join state.
 */
package app.conference;

import app.bayeux.OperationBase;
import app.media.Callback;
import app.media.Connection;
import app.media.Transform;

public class ConferenceClient extends OperationBase
{
    /**
     * Defaults to true; when false, a signalling member who joins again while a connection to them
     * still exists is ignored.
     */
    private boolean allowReconnect;
    /**
     * Defaults to true; when false, connections stay open when their member leaves.
     */
    private boolean allowRenegotiate;

    private String channelId;
    private Callback<JoinConferenceArgs> failureHandler;
    private Callback<MessageArgs> messageHandler;
    /**
     * Called for each remote signalling member; returning null makes ConferenceManager drop that
     * member's offers and candidates.
     */
    private Transform<RemoteClient, Connection> remoteClientFactory;
    private Callback<JoinSuccessArgs> joinSuccessHandler;

    public String getChannelId()
    {
        return channelId;
    }

    public Callback<JoinConferenceArgs> getFailureHandler()
    {
        return failureHandler;
    }

    public Callback<MessageArgs> getMessageHandler()
    {
        return messageHandler;
    }

    public Transform<RemoteClient, Connection> getRemoteClientFactory()
    {
        return remoteClientFactory;
    }

    public Callback<JoinSuccessArgs> getJoinSuccessHandler()
    {
        return joinSuccessHandler;
    }

    public boolean isAllowReconnect()
    {
        return allowReconnect;
    }

    public boolean isAllowRenegotiate()
    {
        return allowRenegotiate;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public void setFailureHandler(Callback<JoinConferenceArgs> failureHandler)
    {
        this.failureHandler = failureHandler;
    }

    public void setRemoteClientFactory(Transform<RemoteClient, Connection> remoteClientFactory)
    {
        this.remoteClientFactory = remoteClientFactory;
    }

    public void setJoinSuccessHandler(Callback<JoinSuccessArgs> joinSuccessHandler)
    {
        this.joinSuccessHandler = joinSuccessHandler;
    }

    public void setAllowReconnect(boolean allowReconnect)
    {
        this.allowReconnect = allowReconnect;
    }

    public void setAllowRenegotiate(boolean allowRenegotiate)
    {
        this.allowRenegotiate = allowRenegotiate;
    }

    private ConferenceClient()
    {
        setAllowReconnect(true);
        setAllowRenegotiate(true);
    }

    /**
     * The channel id must be non-null and non-empty by the time joinConference runs, or it throws.
     */
    public ConferenceClient(String conferenceChannel)
    {
        this();
        setChannelId(conferenceChannel);
    }
}
