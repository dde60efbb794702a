/*
 * Tracks the connections of one conference join, keyed by remote user id, and fans out every local
 * ICE candidate from them to registered handlers. The addItem and removeItem overrides of the
 * keyed cache keep a user-id map in step, attach the candidate listener and detach it again; the
 * map is guarded by its own lock. getConnection reads that map. ConferenceManager registers a
 * handler through addHandler to publish the candidates.
 */
package app.conference;

import app.media.Callback2;
import app.media.Connection;
import app.media.Equality;
import app.media.Holder;
import app.media.IceCandidate;
import app.media.KeyedItemCache;
import app.media.Labeled;
import app.media.MapUtil;
import app.media.ConnectionState3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ConnectionCollection extends KeyedItemCache
{
    private ConferenceClient conference;

    /**
     * Not synchronized; handlers are only appended.
     */
    private List<Callback2<Connection, IceCandidate>> handlers = new ArrayList<Callback2<Connection, IceCandidate>>();

    private Callback2<Connection, IceCandidate> dispatcher = new Callback2<Connection, IceCandidate>()
    {
        @Override
        public void invoke(Connection connection, IceCandidate candidate)
        {
            // Iterating a copy lets a handler be added during dispatch without disturbing the
            // loop; a handler added that way first runs for the next candidate.
            List<Callback2<Connection, IceCandidate>> tempHandlers = new ArrayList<>(handlers);
            for (Callback2<Connection, IceCandidate> handler : tempHandlers)
            {
                handler.invoke(connection, candidate);
            }
        }
    };

    private void dispatchCandidate(Connection connection, IceCandidate candidate)
    {
        if (dispatcher != null)
        {
            dispatcher.invoke(connection, candidate);
        }
    }

    private void setConference(ConferenceClient conference)
    {
        this.conference = conference;
    }

    public ConnectionCollection(ConferenceClient conference)
    {
        this.setConference(conference);
    }

    /**
     * The key is the connection's remoteUserId custom value, set when the factory's connection was
     * created.
     */
    private HashMap<String, Connection> connections = new HashMap<>();
    private Object connectionsLock = new Object();

    @Override
    protected void addItem(Connection item)
    {
        super.addItem(item);

        synchronized (connectionsLock)
        {
            MapUtil.asMap(connections);
            MapUtil.setEntry(connections, Equality.tryCast(item.getCustomValue("fm.icelink.remoteUserId"), String.class), item);
        }

        // Each local candidate of the connection passes through dispatchCandidate to every
        // handler.
        item.addLocalCandidateListener(new Labeled<Connection, IceCandidate>()
        {
            public void invoke(Connection connection, IceCandidate args)
            {
                dispatchCandidate(connection, args);
            }

            public String getLabel()
            {
                return "fm.icelink.websync4.ConnectionCollection.processLocalCandidate";
            }
        });
    }

    @Override
    protected void removeItem(Connection item)
    {
        super.removeItem(item);

        // Passed a listener with the same label as the one attached in addItem.
        item.removeLocalCandidateListener(new Labeled<Connection, IceCandidate>()
        {
            public void invoke(Connection connection, IceCandidate args)
            {
                dispatchCandidate(connection, args);
            }

            public String getLabel()
            {
                return "fm.icelink.websync4.ConnectionCollection.processLocalCandidate";
            }
        });

        // -1 when the connection has no remote description.
        long sessionId = item.getRemoteDescription() != null ? item.getRemoteDescription().getSessionId() : -1;
        synchronized (connectionsLock)
        {
            String remoteUserId = Equality.tryCast(item.getCustomValue("fm.icelink.remoteUserId"), String.class);
            Holder<Connection> comparisonConn = new Holder<Connection>(null);
            // Removes the map entry only when it holds a connection with the same remote session
            // id. Removing a superseded connection (id 5) therefore keeps its replacement's
            // entry (id 9). A connection that lacks a remote description (-1) matches only
            // its own entry.
            boolean foundOriginal = MapUtil.getIfPresent(connections, remoteUserId, comparisonConn);

            if (foundOriginal && comparisonConn.getValue() != null)
            {
                long mappedSessionId = comparisonConn.getValue().getRemoteDescription() != null ? comparisonConn.getValue().getRemoteDescription().getSessionId() : -1;
                if (comparisonConn.getValue() == item || (mappedSessionId != -1 && mappedSessionId == sessionId))
                {
                    MapUtil.remove(connections, remoteUserId);
                }
            }
        }

        // Connections already closed, closing, failing or failed are not closed again; any other
        // state is closed as part of removal.
        if (!Equality.areEqual(item.getState(), ConnectionState3.Closed) && !Equality.areEqual(item.getState(), ConnectionState3.Closing) && !Equality.areEqual(item.getState(), ConnectionState3.Failing) && !Equality.areEqual(item.getState(), ConnectionState3.Failed))
        {
            item.close();
        }
    }

    public void addHandler(Callback2<Connection, IceCandidate> onCandidate)
    {
        handlers.add(onCandidate);
    }

    /**
     * Returns null when the user has no entry.
     */
    public Connection getConnection(String remoteUserId)
    {
        synchronized (connectionsLock)
        {
            Holder<Connection> connection = new Holder<>(null);
            boolean retrieved = MapUtil.getIfPresent(connections, remoteUserId, connection);
            return retrieved ? connection.getValue() : null;
        }
    }

    public ConferenceClient getConference()
    {
        return conference;
    }
}
