package app.conference;

import app.bayeux.KeyValueParam;

import java.util.HashMap;

/**
 * Represents remote client that joined conference.
 */
public class RemoteClient
{
    /**
     * connectionManager is null for instances built with the public constructor, such as those
     * made for message notification. createConnection dereferences it, so only the package-private
     * constructor with a state is suitable there.
     */
    private HashMap<String, KeyValueParam> states;
    private String userId;
    private ReconnectState connectionManager;

    /**
     * Initializes remote user with provided user ID and states.
     *
     * @param userId User ID of the remote user.
     * @param states Key-value details of the remote user.
     */
    public RemoteClient(String userId, HashMap<String, KeyValueParam> states)
    {
        this(userId, states, null);
    }

    private void setConnectionManager(ReconnectState connectionManager)
    {
        this.connectionManager = connectionManager;
    }

    /**
     * Gets key-value details of the remote user.
     *
     * @return Key-value details of the remote user.
     */
    public HashMap<String, KeyValueParam> getStates()
    {
        return states;
    }

    /**
     * Gets the user ID of the remote user.
     *
     * @return The user ID of the remote user.
     */
    public String getUserId()
    {
        return userId;
    }


    ReconnectState getConnectionManager()
    {
        return connectionManager;
    }

    /**
     * Sets key-value details of the remote user.
     *
     * @param states Key-value details of the remote user.
     */
    public void setStates(HashMap<String, KeyValueParam> states)
    {
        this.states = states;
    }

    /**
     * Sets the user ID of the remote user.
     *
     * @param userId The user ID of the remote user.
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * Used by ConferenceManager to tie the remote client to the join state that owns its
     * connection.
     */
    RemoteClient(String userId, HashMap<String, KeyValueParam> states, ReconnectState connectionManager)
    {
        setUserId(userId);
        setStates(states);
        setConnectionManager(connectionManager);
    }
}
