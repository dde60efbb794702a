/*
 * Joins a Bayeux conference channel and runs peer-to-peer signalling for it. Each remote member
 * with the websync nickname gets a Connection from the client's remote-client factory, and offers,
 * answers and ICE candidates travel as tagged messages published to the recipient's instance
 * channel. joinConference builds a ReconnectState holding a ConnectionCollection, and
 * bindConference stores it as a client attribute keyed by the channel id, then subscribes with
 * listeners for messages, joins, leaves, success and failure. The side that sees a member join
 * sends the offer; incoming offers are answered, and competing offers are settled by a tie
 * breaker. A custom value marks connections that may be rebuilt, and each deliberate close in this
 * class removes it first.
 */
package app.conference;

import app.util.CompositeCallback;
import app.bayeux.BaseMessage;
import app.bayeux.BayeuxClient;
import app.bayeux.ChannelSet;
import app.bayeux.CompletionArgs;
import app.bayeux.ErrorDetailResponse;
import app.bayeux.KeyValueParam;
import app.bayeux.MessageRequest;
import app.bayeux.PublishRequest;
import app.bayeux.StatusMessage;
import app.bayeux.Subscription;
import app.bayeux.TransferRequest;
import fm.subscribers.events.ChannelState;
import fm.subscribers.events.ChatHelper;
import fm.subscribers.events.ChatRequest;
import fm.subscribers.events.JoinFailureEvent;
import fm.subscribers.events.MessageEvent;
import fm.subscribers.events.SubscribeReply;
import fm.subscribers.events.SubscriberList;
import fm.subscribers.events.UnsubscribeReply;
import app.media.AbstractConnection;
import app.media.Callback;
import app.media.Callback2;
import app.media.Connection;
import app.media.ConnectionState3;
import app.media.DtlsTransport;
import app.media.Equality;
import app.media.ExceptionLogger;
import app.media.IceCandidate;
import app.media.LongText;
import app.media.Messages;
import app.media.Promise;
import app.media.RejectedPromise;
import app.media.SctpLog;
import app.media.SessionDescription;
import app.media.Transform;

import java.util.HashMap;

public abstract class ConferenceManager
{
    /**
     * Parses an offer or answer from a remote user and applies it to that user's connection.
     * Returns true when it was handed on, and false when it was unparsable, stale, or had no
     * connection to use. For offers, the session id and version of the current remote description
     * decide: id 100 v2 followed by id 100 v3 reuses the connection; id 100 v3 followed by id 100
     * v3 or v2 is dropped as stale; id 100 followed by id 200 closes the old connection and builds
     * a new one. A value of -1 means no remote description and skips both checks.
     */
    private static boolean handleRemoteDescription(final PublishRequest message, final ReconnectState connectionInfo, final String userId, HashMap<String, KeyValueParam> states, BayeuxClient client, final String conferenceChannel) {
        SessionDescription remoteDescription = SessionDescription.parse(message.getText());
        if (remoteDescription == null)
        {
            SctpLog.info(Messages.format("{0}: Could not parse remote description: {1}", userId, message.getText()));
            return false;
        }

        // Null when this user has no mapped connection yet.
        Connection connection = connectionInfo.getConnections().getConnection(userId);

        //offer
        if (remoteDescription.isOffer())
        {
            long newStartTime = remoteDescription.getSessionId();
            long newVersion = remoteDescription.getSessionVersion();
            boolean existingConnAvailable = (connection != null);
            if (existingConnAvailable)
            {
                long oldStartTime = connection.getRemoteDescription() != null ? connection.getRemoteDescription().getSessionId() : -1;
                long oldVersion = connection.getRemoteDescription() != null ? connection.getRemoteDescription().getSessionVersion() : -1;

                //different session id: re-connection request
                if (oldStartTime != -1 && oldStartTime != newStartTime)
                {
                    //make sure new connection can be properly established
                    SctpLog.debug(Messages.format("Received remote session description with id {0} and version {1}. Current remote description has id {2} and version {3}. This is re-connection request. Shutting down existing connection.",
                            new Object[]{
                                    LongText.toText(newStartTime),
                                    LongText.toText(newVersion),
                                    LongText.toText(oldStartTime),
                                    LongText.toText(oldVersion)}));

                    // Removing the retriable marker before closing keeps reconnectRemoteClient
                    // from rebuilding this connection.
                    connection.removeCustomValue("fm.icelink.retriableConnection");

                    connection.close();
                    // Clearing both sends the flow into the create-new branch below.
                    connection = null;
                    existingConnAvailable = false;
                }

                //current version is not older than the received one: stale request
                else if (oldVersion != -1 && oldVersion >= newVersion)
                {
                    SctpLog.debug(Messages.format("Received remote SDP description with id {0} and version {1}. Current remote description has id {2} and version {3}. Discarding stale request.",
                            new Object[]{
                                    LongText.toText(newStartTime),
                                    LongText.toText(newVersion),
                                    LongText.toText(oldStartTime),
                                    LongText.toText(oldVersion)}));
                    return false;
                }
            }

            //Create new session if brand new OR existing outdated
            if (!existingConnAvailable)
            {
                // createConnection returns null when the factory is unset, throws or yields null,
                // and the offer is then refused.
                connection = createConnection(new RemoteClient(userId, states, connectionInfo));
            }

            if (connection != null)
            {
                // The flag is true only when the connection's transport equals
                // DtlsTransport.HaveLocalOffer, meaning this side has also sent an offer.
                handleOfferAnswer(connection, client, remoteDescription, userId, conferenceChannel, Equality.areEqual(connection.getTransport(), DtlsTransport.HaveLocalOffer), states, connectionInfo);
                return true;
            } else
            {
                return false;
            }
        }
        //answer
        else
        {
            if (connection == null)
            {
                SctpLog.info(Messages.format("Answer from user {0} received, but connection does not exist: {1}", userId, message.getText()));
                return false;
            }
            // The answer is applied asynchronously and a failure is only logged, so true means it
            // was handed on, not that it was accepted.
            applyRemoteAnswer(connection, remoteDescription);
            return true;
        }
    }

    /**
     * Rebuilds a connection for a remote client and sends it a fresh offer. This happens only
     * while the old connection still carries the retriable marker, and each deliberate close in
     * this class removes that marker first. The shared lock serializes this with the
     * stream-failure flush in joinConference, which strips the marker from every connection in the
     * state. The conference channel comes from the collection's ConferenceClient.
     */
    public static void reconnectRemoteClient(BayeuxClient client, RemoteClient remoteClient, Connection connection)
    {
        synchronized (lock)
        {
            //Still dangling around... reconnect.
            if (connection != null && connection.getCustomValue("fm.icelink.retriableConnection") != null)
            {
                Connection newConnection = createConnection(remoteClient);
                if (newConnection != null)
                {
                    if (remoteClient.getConnectionManager() != null)
                    {
                        String conferenceChannel = remoteClient.getConnectionManager().getConnections().getConference().getChannelId();
                        createLocalOffer(newConnection, client, conferenceChannel, remoteClient.getUserId());

                    } else
                    {
                        SctpLog.info("Cannot reconnect remote client. Null state.");
                    }

                } else
                {
                    SctpLog.debug(Messages.format("Will not reconnect connection {0} because associated websync client encountered stream failure.", connection.getName()));
                }
            }
        }
    }

    /**
     * Sends one local ICE candidate as JSON to the remote user's instance channel with the
     * candidate tag, which the receiving message listener routes to handleRemoteCandidate. Publish
     * errors reported through the error callback are only logged; an exception thrown while
     * building or publishing is rethrown wrapped in RuntimeException.
     */
    private static void publishLocalCandidate(BayeuxClient client, String conferenceChannel, String userId, IceCandidate candidate)
    {
        try
        {
            MessageRequest request = new MessageRequest(buildInstancePath(conferenceChannel, userId), candidate.toJson(), "fm.icelink.websync.candidate");
            request.setErrorCallback(new CompositeCallback<ErrorDetailResponse>()
            {
                @Override
                public void dispatch(ErrorDetailResponse errorDetailResponse)
                {
                    SctpLog.error(Messages.format("{0}: Could not publish local candidate.", conferenceChannel), errorDetailResponse.getError());
                }
            });
            client.publish(request);
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Publishes a serialized offer or answer to the remote user's instance channel with the
     * offeranswer tag, which the receiver routes to handleRemoteDescription. It returns the given
     * promise. The promise resolves with the description when the publish completes, and is
     * rejected with the error from the error callback or from an exception thrown here. Callers
     * chain on it, so their next step waits for the publish.
     */
    private static Promise<SessionDescription> publishLocalDescription(BayeuxClient client, String conferenceChannel, String userId, SessionDescription description, RejectedPromise<SessionDescription> promise)
    {
        try
        {
            MessageRequest request = new MessageRequest(buildInstancePath(conferenceChannel, userId), description.serialize(), "fm.icelink.websync.offeranswer");
            request.setErrorCallback(new CompositeCallback<ErrorDetailResponse>()
            {
                @Override
                public void dispatch(ErrorDetailResponse errorDetailResponse)
                {
                    SctpLog.error(Messages.format("{0}: Could not publish local description.", conferenceChannel), errorDetailResponse.getError());
                    promise.reject(errorDetailResponse.getError());
                }
            });
            request.setCompleteCallback(new CompositeCallback<CompletionArgs>()
            {
                @Override
                public void dispatch(CompletionArgs completionArgs)
                {
                    promise.resolve(description);
                }
            });
            client.publish(request);
        } catch (Exception ex)
        {
            SctpLog.error(Messages.format("{0}: Could not publish local description.", conferenceChannel), ex);
            promise.reject(ex);
        }

        return promise;
    }

    /**
     * Answers a remote offer as a chain of asynchronous steps: set the remote description, create
     * an answer, set that answer as local description, then publish it to the offering user. Each
     * step starts from the result of the previous promise. Errors in the chain are only logged,
     * and nothing is sent back to the remote side on failure.
     */
    private static void applyRemoteOffer(final Connection connection, final SessionDescription remoteSdp, final BayeuxClient client, final String conferenceChannel, final String userId)
    {
        connection.setRemoteDescriptionAsync(remoteSdp)
                .flatMapCatch(new Transform<SessionDescription, Promise<SessionDescription>>()
                {
                    public Promise<SessionDescription> invoke(SessionDescription answer)
                    {
                        return connection.createAnswer();
                    }
                }, new Callback<Exception>()
                {
                    public void invoke(Exception ex)
                    {
                        SctpLog.info("Could not set remote offer.");
                    }
                })
                .flatMapCatch(new Transform<SessionDescription, Promise<SessionDescription>>()
                {
                    public Promise<SessionDescription> invoke(SessionDescription answer)
                    {
                        return connection.setLocalDescriptionAsync(answer);
                    }
                }, new Callback<Exception>()
                {
                    public void invoke(Exception ex)
                    {
                        SctpLog.error("Could not create local answer.", ex);
                    }
                })
                .flatMapCatch(new Transform<SessionDescription, Promise<SessionDescription>>()
                {
                    public Promise<SessionDescription> invoke(SessionDescription answer)
                    {
                        return publishLocalDescription(client, conferenceChannel, userId, answer, new RejectedPromise<SessionDescription>());
                    }
                }, new Callback<Exception>()
                {
                    public void invoke(Exception ex)
                    {
                        SctpLog.error("Could not set local answer.", ex);
                    }
                });
    }

    /**
     * Sets a received answer as remote description; success needs no further step and failure is
     * only logged.
     */
    private static void applyRemoteAnswer(final Connection connection, final SessionDescription remoteSdp)
    {
        connection.setRemoteDescriptionAsync(remoteSdp).thenCatch(new Callback<SessionDescription>()
        {
            public void invoke(SessionDescription description)
            {
                //NOOP
            }
        }, new Callback<Exception>()
        {
            @Override
            public void invoke(Exception ex)
            {
                SctpLog.error("Could not set remote answer.", ex);
            }
        });
    }

    /**
     * Applies a remote offer, first settling the competition between offers when haveLocalOffer is
     * true. When both the local session id and the remote tie breaker are present, they are
     * compared. If the local id compares greater, the remote offer is ignored and the local offer
     * stands. Otherwise, and also when either value is null, the local connection is closed
     * without its retriable marker and a new connection answers the remote offer.
     */
    private static void handleOfferAnswer(final Connection connection, final BayeuxClient client, final SessionDescription remoteDescription, final String userId, final String channelId, boolean haveLocalOffer, HashMap<String, KeyValueParam> states, ReconnectState connectionInfo)
    {
        if (haveLocalOffer)
        {
            //Local offer detected...
            if (remoteDescription.getTieBreaker() != null && connection.getSessionId()!= null)
            {
                //Local side wins the tie breaker. Keep the local offer.
                if (connection.getSessionId().compareTo(remoteDescription.getTieBreaker()) > 0)
                {
                    SctpLog.debug("Received competing offer, but won the tie breaker.");
                }

                //Remote side wins. Continue by answering the offer.
                else
                {
                    SctpLog.debug("Competing offer detected. Switching to answering role...");

                    connection.removeCustomValue("fm.icelink.retriableConnection");

                    connection.close();
                    //Continue by receiving the offer:
                    acceptRemoteOffer(userId, states, connectionInfo, remoteDescription, client, channelId);
                }
            }
            else
            {
                final boolean remoteTieBreaker = remoteDescription.getTieBreaker() == null;
                final boolean localTieBreaker = connection.getSessionId() == null;
                // Names which tie breaker was null, with a combined wording when both were.
                SctpLog.info(Messages.format("Received competing offer, but {0} null. Cannot resolve conflict. Will assume answering role.", remoteTieBreaker && localTieBreaker ? "remote and local tiebreakers are " : remoteTieBreaker ? "remote tiebreaker is " : "local tiebreaker is "));

                connection.removeCustomValue("fm.icelink.retriableConnection");

                connection.close();
                //Continue by receiving the offer:
                acceptRemoteOffer(userId, states, connectionInfo, remoteDescription, client, channelId);
            }

        }
        else
        {
            // No competing local offer, so the offer is answered on the existing or just-created
            // connection.
            applyRemoteOffer(connection, remoteDescription, client, channelId, userId);
        }
    }

    /**
     * Starts an offer with a fresh promise that sendLocalOffer resolves with null once the offer
     * is published, or rejects on failure; the callers in this class do not use the result.
     */
    private static RejectedPromise<SessionDescription> createLocalOffer(final Connection connection, final BayeuxClient client, final String conferenceChannel, final String userId)
    {
        RejectedPromise<SessionDescription> promise = new RejectedPromise<SessionDescription>();
        sendLocalOffer(connection, client, conferenceChannel, userId, promise);
        return promise;
    }

    /**
     * Creates an offer, sets it as local description, publishes it to the remote user's instance
     * channel, then settles the caller's promise. The promise is taken as a parameter so that
     * sendPendingRenegotiation can settle a promise that was created earlier and stored on the
     * connection. It resolves with null rather than with the offer.
     */
    private static RejectedPromise<SessionDescription> sendLocalOffer(final Connection connection, final BayeuxClient client, final String conferenceChannel, final String userId, final RejectedPromise<SessionDescription> promise)
    {
        connection
                .createOffer()
                .flatMapCatch(new Transform<SessionDescription, Promise<SessionDescription>>()
                {
                    @Override
                    public Promise<SessionDescription> invoke(SessionDescription offer)
                    {
                        return connection.setLocalDescriptionAsync(offer);
                    }
                }, new Callback<Exception>()
                {
                    @Override
                    public void invoke(Exception e)
                    {
                        SctpLog.error(Messages.format("Could not create local offer: {0}", e.getMessage()), e);
                    }
                })
                .flatMapCatch(new Transform<SessionDescription, Promise<SessionDescription>>()
                {
                    @Override
                    public Promise<SessionDescription> invoke(SessionDescription desc)
                    {
                        return publishLocalDescription(client, conferenceChannel, userId, desc, new RejectedPromise<SessionDescription>());
                    }
                }, new Callback<Exception>()
                {
                    @Override
                    public void invoke(Exception e)
                    {
                        SctpLog.error(Messages.format("Could not set local offer: {0}", e.getMessage()), e);
                    }
                })
                .thenCatch(new Callback<SessionDescription>()
                {
                    @Override
                    public void invoke(SessionDescription description)
                    {
                        promise.resolve(null);
                    }
                }, new Callback<Exception>()
                {
                    @Override
                    public void invoke(Exception ex)
                    {
                        SctpLog.error(Messages.format("Could not send local offer: {0}", ex.getMessage()), ex);
                        promise.reject(ex);
                    }
                });
        return promise;
    }

    /**
     * Builds a new connection for the remote user after this side gave up its own offer, and
     * answers the remote offer on it; if no connection can be made, the offer is dropped without a
     * log entry.
     */
    private static void acceptRemoteOffer(String userId, HashMap<String, KeyValueParam> states, ReconnectState connectionInfo, SessionDescription remoteDescription, BayeuxClient client, String channelId)
    {
        Connection connection = createConnection(new RemoteClient(userId, states, connectionInfo));
        if (connection != null)
        {
            applyRemoteOffer(connection, remoteDescription, client, channelId, userId);
        }
    }

    /**
     * Parses a remote ICE candidate and adds it to that user's connection. If no connection is
     * mapped yet, one is created, so a candidate that arrives before its offer still has a target;
     * the later offer then finds a connection with no remote description (-1) and reuses it.
     * Returns false when parsing fails or no connection can be created; a failure to add the
     * candidate is only logged.
     */
    private static boolean handleRemoteCandidate(final PublishRequest message, final ReconnectState connectionInfo, final String userId, HashMap<String, KeyValueParam> states)
    {
        final ConnectionCollection connections = connectionInfo.getConnections();

        IceCandidate candidate = IceCandidate.parse(message.getText());
        if (candidate == null)
        {
            SctpLog.info(Messages.format("{0}: Could not parse remote candidate: {1}", userId, message.getText()));
            return false;
        }

        AbstractConnection connection = connections.getConnection(userId);
        if (connection == null)
        {
            connection = createConnection(new RemoteClient(userId, states, connectionInfo));
        }

        if(connection != null)
        {
            connection.addRemoteCandidate(candidate).catchError(new Callback<Exception>()
            {
                @Override
                public void invoke(Exception ex)
                {
                    SctpLog.error("Could not add remote candidate.", ex);
                }
            });

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Makes a connection through the client's factory and wires it into signalling. When the
     * transport becomes DtlsTransport.Stable or the state becomes Connected, any stored pending
     * renegotiation is sent. When the state becomes Closed or Failed, the connection leaves the
     * collection and loses its retriable marker. The remote client must carry a ReconnectState.
     * Returns null, with nothing registered, when the factory yields no connection.
     */
    private static Connection createConnection(RemoteClient remoteClient)
    {
        ReconnectState state = remoteClient.getConnectionManager();

        ConnectionCollection connections = state.getConnections();
        Connection connection = createRemoteConnection(connections.getConference(), remoteClient, remoteClient.getUserId());

        if (connection == null)
        {
            return null;
        }

        connection.addTransportListener(new Callback<Connection>()
        {
            @Override
            public void invoke(Connection connection)
            {
                if (Equality.areEqual(connection.getTransport(), DtlsTransport.Stable))
                {
                    sendPendingRenegotiation(connection);
                }
            }
        });

        connection.addStateListener(new Callback<Connection>()
        {
            @Override
            public void invoke(Connection connection)
            {
                if (Equality.areEqual(connection.getState(), ConnectionState3.Connected))
                {
                    sendPendingRenegotiation(connection);
                }
                else if (Equality.areEqual(connection.getState(), ConnectionState3.Closed) || Equality.areEqual(connection.getState(), ConnectionState3.Failed))
                {
                    // Closed and Failed are final states, so the connection is dropped from this
                    // join's collection.
                    remoteClient.getConnectionManager().getConnections().remove(connection);
                    //Mark the connection as no longer retriable.
                    connection.removeCustomValue("fm.icelink.retriableConnection");
                }
            }
        });

        state.getConnections().add(connection);

        return connection;
    }

    /**
     * Builds the instance channel for one user in a conference from a fixed prefix, the conference
     * channel, a slash and the user id. Peers publish signalling to the recipient's path, and
     * bindConference subscribes to its own.
     */
    private static String buildInstancePath(String conferenceChannel, String userId)
    {
        return Messages.concat("/fm.icelink.websync.instance", conferenceChannel, "/", userId);
    }

    /**
     * Static monitor shared by every conference in the process; it serializes
     * reconnectRemoteClient with the stream-failure flush.
     */
    private static Object lock = new Object();

    /**
     * Validates the channel id, builds the per-join ReconnectState and registers a stream-failure
     * handler before joining. The handler finds the state through the client attribute that
     * bindConference stores under the channel id, so it does nothing after a join failure has
     * removed that attribute. Throws RuntimeException when the channel id is null or empty.
     */
    public static BayeuxClient joinConference(final BayeuxClient bayeuxClient, final ConferenceClient conferenceClient)
    {
        if (Messages.isNullOrEmpty(conferenceClient.getChannelId()))
        {
            throw new RuntimeException(new Exception("Conference channel cannot be null."));
        }

        final ReconnectState connectionState = new ReconnectState();
        connectionState.setConnections(new ConnectionCollection(conferenceClient));
        // allowReconnect is read by the user-join handler, allowRenegotiate by the user-leave
        // handler.
        connectionState.setAllowReconnect(conferenceClient.isAllowReconnect());

        connectionState.setAllowRenegotiate(conferenceClient.isAllowRenegotiate());

        bayeuxClient.addOnStreamFailure(new CompositeCallback<Subscription>()
        {
            @Override
            public void dispatch(Subscription event)
            {
                synchronized (lock)
                {
                    ReconnectState recState = Equality.tryCast(bayeuxClient.getAttribute(conferenceClient.getChannelId()), ReconnectState.class);
                    if (recState != null)
                    {
                        //Flush any existing connections in associated reconnection manager.
                        for (Connection connection : recState.getConnections().getValues())
                        {
                            connection.removeCustomValue("fm.icelink.retriableConnection");
                            connection.close();
                        }
                    }
                }
            }
        });

        //join group
        return bindConference(bayeuxClient, conferenceClient, connectionState);
    }

    /**
     * Sends a renegotiation offer stored on the connection as a SessionState. It is called when
     * the transport turns Stable or the state turns Connected. The stored value is cleared before
     * sending, so each value is sent at most once even if both events fire. Without a remote user
     * id, the stored promise is rejected instead.
     */
    private static void sendPendingRenegotiation(Connection connection)
    {
        SessionState renegotiation = (SessionState) connection.getCustomValue("fm.icelink.pendingRenegotiationPromise");

        if (renegotiation != null)
        {
            connection.setCustomValue("fm.icelink.pendingRenegotiationPromise",null);

            String remoteUserId = (String)connection.getCustomValue("fm.icelink.remoteUserId");
            if(remoteUserId != null)
            {
                //Send pending renegotiation.
                sendLocalOffer(connection, renegotiation.getClient(), renegotiation.getConferenceChannel(), remoteUserId, renegotiation.getPromise());
            }
            else
            {
                renegotiation.getPromise().reject(new Exception("Remote User ID is not set for connection on renegotiation. Cannot signal."));
            }

        }
    }

    /**
     * Registers local-candidate publishing and stores the state as a client attribute under the
     * channel id. It then joins both the conference channel and this client's own instance channel
     * in one chat request, with listeners for failure, success, messages, joins and leaves. The
     * local user id is the Bayeux client id, so that id must be set before the call. Any exception
     * is rethrown wrapped in RuntimeException.
     */
    private static BayeuxClient bindConference(final BayeuxClient client, final ConferenceClient conferenceClient, final ReconnectState state)
    {
        try
        {
            final String userId = client.getClientId().toString();
            final String instanceChannel = buildInstancePath(conferenceClient.getChannelId(), userId);

            // local connection -> remote user
            final Callback2<Connection, IceCandidate> processLocalCandidate = new Callback2<Connection, IceCandidate>()
            {
                public void invoke(Connection connection, IceCandidate candidate)
                {
                    // Connections from createRemoteConnection carry the remote user id;
                    // end-of-candidates markers are not published.
                    Object remoteUserId = connection.getCustomValue("fm.icelink.remoteUserId");
                    if(remoteUserId != null && !candidate.isEndOfCandidates())
                    {
                        publishLocalCandidate(client, conferenceClient.getChannelId(), (String)remoteUserId, candidate);
                    }
                }
            };

            // ConnectionCollection passes every local candidate from its connections to this
            // handler.
            state.getConnections().addHandler(processLocalCandidate);
            // Read back by the stream-failure handler in joinConference and removed again on join
            // failure.
            client.setAttribute(conferenceClient.getChannelId(), state);

            // The conference channel carries ordinary messages; the instance channel receives the
            // signalling that peers address to this user.
            final ChatRequest chatRequest = new ChatRequest(new String[]{conferenceClient.getChannelId(), instanceChannel}, "fm.icelink.websync");

            chatRequest.setUserId(userId);
            // Join, leave and signalling handling act only on members with this same nickname.
            chatRequest.setNickname("fm.icelink.websync");
            chatRequest.setRequestUrl(conferenceClient.getRequestUrl());
            chatRequest.setSynchronous(conferenceClient.getSynchronous());
            chatRequest.setRequestTimeout(conferenceClient.getRequestTimeout());
            chatRequest.setFailureListener(new CompositeCallback<JoinFailureEvent>()
            {
                @Override
                public void dispatch(JoinFailureEvent event)
                {
                    client.removeAttribute(conferenceClient.getChannelId());
                    notifyJoinFailure(conferenceClient, event, conferenceClient.getChannelId());
                }
            });
            chatRequest.setSuccessListener(new CompositeCallback<SubscriberList>()
            {
                @Override
                public void dispatch(SubscriberList event)
                {
                    notifyJoinSuccess(conferenceClient, event, conferenceClient.getChannelId(), event.getSubscribers());
                }
            });
            chatRequest.setMessageListener(new CompositeCallback<MessageEvent>()
            {
                @Override
                public void dispatch(MessageEvent event)
                {
                    // Messages on the conference channel, and messages from members without the
                    // signalling nickname, go to the message handler. Messages from signalling
                    // members on another channel go to description or candidate handling by tag,
                    // and those with any other tag also go to the message handler. Exceptions,
                    // including those from the message handler, are logged and not rethrown.
                    try
                    {
                        ChannelState user = event.getChannelState();
                        if (user == null)
                        {
                            throw new RuntimeException(new Exception("Publishing user is null."));
                        }

                        ChannelSet publishingClient = event.getPublishing();
                        if (publishingClient == null)
                        {
                            throw new RuntimeException(new Exception("Publishing client is null."));
                        }

                        String remoteUserId = user.getUserId();
                        // The publisher's subscription details become the states of the
                        // RemoteClient passed on.
                        HashMap<String, KeyValueParam> states = publishingClient.getSubscriptions();

                        if (Equality.areEqual(event.getChannel(), conferenceClient.getChannelId()))
                        {
                            notifyMessage(conferenceClient, event, event.getChannel(), remoteUserId, states);
                        }
                        else if (Equality.areEqual(user.getNickname(), "fm.icelink.websync"))
                        {
                            if (Equality.areEqual(event.getTag(), "fm.icelink.websync.offeranswer"))
                            {
                                handleRemoteDescription(event, state, remoteUserId, states, client, conferenceClient.getChannelId());
                            }
                            else if (Equality.areEqual(event.getTag(), "fm.icelink.websync.candidate"))
                            {
                                handleRemoteCandidate(event, state, remoteUserId, states);
                            }
                            else
                            {
                                notifyMessage(conferenceClient, event, event.getChannel(), remoteUserId, states);
                            }
                        }
                        else
                        {
                            notifyMessage(conferenceClient, event, event.getChannel(), remoteUserId, states);
                        }
                    } catch (Exception ex)
                    {
                        SctpLog.error("Unexpected exception in receive handler.", ex);
                    }
                }
            });
            chatRequest.setUserJoinListener(new CompositeCallback<SubscribeReply>()
            {
                @Override
                public void dispatch(SubscribeReply event)
                {
                    // When a signalling member joins, this side creates a new connection and sends
                    // the offer. If a connection to that user already exists and allowReconnect is
                    // false, nothing is done. Otherwise the old connection is closed without its
                    // retriable marker and replaced.
                    try
                    {
                        final String remoteUserId = event.getJoinedUser().getUserId();
                        final HashMap<String, KeyValueParam> states = event.getJoinedUser().getProperties();

                        if (Equality.areEqual(event.getJoinedUser().getNickname(), "fm.icelink.websync"))
                        {
                            Connection oldConnection = state.getConnections().getConnection(remoteUserId);
                            if (oldConnection != null)
                            {
                                if (!state.isAllowReconnect())
                                {
                                    return;
                                }

                                oldConnection.removeCustomValue("fm.icelink.retriableConnection");
                                oldConnection.close();
                            }
                            //create new connection - always
                            Connection connection = createConnection(new RemoteClient(remoteUserId, states, state));

                            //send offer
                            if (connection != null)
                            {
                                // The returned promise is not used; failures are logged inside
                                // sendLocalOffer.
                                createLocalOffer(connection, client, conferenceClient.getChannelId(), remoteUserId);
                            }
                        }
                    } catch (Exception ex)
                    {
                        SctpLog.error("Unexpected exception in user-join handler.", ex);
                    }
                }
            });

            chatRequest.setUserLeaveListener(new CompositeCallback<UnsubscribeReply>()
            {
                @Override
                public void dispatch(UnsubscribeReply event)
                {
                    try
                    {
                        String remoteUserId = event.getLeftUser().getUserId();
                        // Connections are only torn down on leave when allowRenegotiate is true.
                        if (Equality.areEqual(event.getLeftUser().getNickname(), "fm.icelink.websync") && state.isAllowRenegotiate())
                        {
                            // Null when the member never got a connection.
                            Connection oldConnection = state.getConnections().getConnection(remoteUserId);
                            if (oldConnection != null)
                            {
                                oldConnection.removeCustomValue("fm.icelink.retriableConnection");
                                oldConnection.close();
                            }
                        }
                    } catch (Exception ex)
                    {
                        SctpLog.error("Unexpected exception in user-leave handler.", ex);
                    }
                }
            });

            chatRequest.setOrigin(conferenceClient);
            // Issued after every listener is set on the request.
            ChatHelper.join(client, chatRequest);
            return client;
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Copies the failure's retry flag, error, attributes, timestamp and origin into
     * JoinConferenceArgs, with the channel id stored in userId, and calls the failure handler if
     * one is set. Exceptions thrown by the handler are logged, not rethrown; other exceptions are
     * wrapped in RuntimeException.
     */
    private static void notifyJoinFailure(ConferenceClient conferenceClient, StatusMessage status, String channel)
    {
        try
        {
            if (conferenceClient.getFailureHandler() != null)
            {
                JoinConferenceArgs args = new JoinConferenceArgs();
                args.userId = channel;
                args.setRetry(status.isRetry());
                args.setError(status.getError());
                args.setAttributes(status.snapshot());
                args.setTimestamp(status.getTimestamp());
                args.setOrigin(status);

                try
                {
                    conferenceClient.getFailureHandler().invoke(args);
                } catch (Exception ex)
                {
                    ExceptionLogger.logUnhandled(ex, "Client -> JoinConference -> OnFailure");
                }
            }
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Copies completion flag, attributes, timestamp and origin into JoinSuccessArgs, with the
     * channel id stored in userId, and calls the success handler if one is set. Exceptions thrown
     * by the handler are logged, not rethrown.
     */
    private static void notifyJoinSuccess(ConferenceClient conferenceClient, BaseMessage status, String channel, ChannelState[] joinedSubscribers)
    {
        try
        {
            if (conferenceClient.getJoinSuccessHandler() != null)
            {
                JoinSuccessArgs args = new JoinSuccessArgs();
                args.userId = channel;

                args.setComplete(status.isComplete());
                args.setAttributes(status.snapshot());
                args.setTimestamp(status.getTimestamp());
                args.setOrigin(status);

                try
                {
                    conferenceClient.getJoinSuccessHandler().invoke(args);
                } catch (Exception ex)
                {
                    ExceptionLogger.logUnhandled(ex, "Client -> JoinConference -> OnSuccess");
                }
            }
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds MessageArgs from the received message and the sender's user id and states, then calls
     * the message handler if one is set. Unlike the join callbacks, an exception from the handler
     * is rethrown wrapped in RuntimeException, and the message listener in bindConference logs it.
     */
    private static void notifyMessage(ConferenceClient conferenceClient, TransferRequest m, String channel, String userId, HashMap<String, KeyValueParam> states)
    {
        try
        {
            if (conferenceClient.getMessageHandler() != null)
            {
                MessageArgs args = new MessageArgs(channel, m.getText(), m.getBytes(), m.getTransportType(), m.getTimeoutMs());
                // Made without a ReconnectState, so this RemoteClient cannot be passed to
                // createConnection.
                RemoteClient remote = new RemoteClient(userId, states);
                args.remoteClient = remote;

                args.setComplete(m.isComplete());
                args.setAttributes(m.snapshot());
                args.setTimestamp(m.getTimestamp());
                args.setOrigin(m);

                conferenceClient.getMessageHandler().invoke(args);
            }
        } catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Asks the client's factory for a connection. Returns null when no factory is set, the factory
     * throws (the exception is logged) or the factory returns null. A created connection is tagged
     * with the remote user id, which routes its local candidates and keys the collection's map,
     * and with a fresh retriable marker that reconnectRemoteClient checks.
     */
    private static Connection createRemoteConnection(ConferenceClient conferenceClient, RemoteClient remoteClient, String userId)
    {
        Connection connection = null;

        Transform<RemoteClient, Connection> remoteClientFactory = conferenceClient.getRemoteClientFactory();
        // create connection
        if (remoteClientFactory != null)
        {
            try
            {
                connection = conferenceClient.getRemoteClientFactory().invoke(remoteClient);
            } catch (Exception ex)
            {
                ExceptionLogger.logUnhandled(ex, "Client -> JoinConference -> OnRemoteClient");
            }

            // continue
            if (connection != null)
            {
                // link connection
                connection.setCustomValue("fm.icelink.remoteUserId", userId);
                connection.setCustomValue("fm.icelink.retriableConnection", new Object());
            }
        }

        return connection;
    }
}
