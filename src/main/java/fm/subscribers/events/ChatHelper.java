/*
 * Joins a user to chat channels by sending, in one client batch, a bind of the user's ID and
 * nickname followed by a subscribe, then turns the Bayeux callbacks into chat events on the
 * ChatRequest. The ChatRequest is stored on the bind and subscribe requests under argsKey.
 * Per-join state lives as attributes on it: the JoinState passed from the bind callback to the
 * subscribe callback, and a lock-guarded cache of remote users' clients. Subscribe success fills
 * the cache and reports the current users, while later subscribe, unsubscribe and publish
 * notifications update or read it. Failures go to the failure and complete listeners and may call
 * join again.
 */
package fm.subscribers.events;

import app.bayeux.BayeuxClient;
import app.bayeux.ContextBase;
import app.bayeux.ErrorResponse;
import app.bayeux.KeyValueParam;
import app.bayeux.ListResponse;
import app.bayeux.MultiRequest;
import app.bayeux.ParameterSet;
import app.bayeux.PublishRequest;
import app.bayeux.ResultArrayMessage;
import app.bayeux.StringListMessage;
import app.bayeux.SubscribeRequest;
import app.util.Box;
import app.util.CompositeCallback;
import app.util.ExceptionLogger;
import app.util.Log2;
import app.util.MapUtils;
import app.util.MessageFormat;
import app.util.ObjectUtil;
import app.util.StringEncoding;
import app.util.UuidHolder;
import fm.subscribers.server.SubscribeEventBase;
import fm.subscribers.server.SubscriberChangeType;
import fm.subscribers.server.SubscriberHooks;
import fm.subscribers.server.SubscriberMapFacade;
import fm.subscribers.server.UnsubscribeEventBase;

import java.util.ArrayList;
import java.util.HashMap;

/** Helper methods to wrap up complex chat commands. */
public abstract class ChatHelper {
    /**
     * Attribute name under which join stores the ChatRequest on the bind and subscribe requests.
     * Every callback reads it back through getAttribute to reach the listeners and the per-join
     * state.
     */
    private static String argsKey = "fm.chat.args";

    /**
     * Attribute name on the ChatRequest for the JoinState that a bind callback creates and a
     * subscribe callback reads and removes.
     */
    private static String joinStateKey = "fm.chat.joinState";

    /**
     * Attribute name for the remote-user cache, which maps a user ID to a map from client key (the
     * client's options as a string) to that client's bound parameters. It is absent until a
     * subscribe succeeds.
     */
    private static String userCacheKey = "fm.chat.userCache";

    /**
     * Attribute name for the object whose monitor guards every read and write of the cache. It is
     * created together with the cache.
     */
    private static String userCacheLockKey = "fm.chat.userCacheLock";

    /**
     * Used two ways: as the request attribute holding our own user ID, and as the prefix of the
     * per-channel parameter key that the ID is bound under.
     */
    private static String userIdKey = "fm.chat.userId";

    /**
     * Has the same two uses as userIdKey, for the nickname.
     */
    private static String userNicknameKey = "fm.chat.userNickname";

    /**
     * Reports a finished join. The success listener gets the channels, our own user ID and
     * nickname as stored on the request, and the remote users found, and then the complete
     * listener runs. A null listener is skipped. An exception from a listener goes to the
     * handler's raiseUnhandledException and is logged only when that returns false, so a failing
     * success listener does not stop the complete listener.
     */
    private static void notifyJoinSuccess(ChatRequest request, StringListMessage subscribe, ArrayList<ChannelState> subscribers)
            throws Exception {
        // OnSuccess step.
        CompositeCallback<SubscriberList> success = request.getSuccessListener();
        if (null != success) {
            SubscriberList args = new SubscriberList();
            args.channels = subscribe.getValues();
            args.userId = (String) request.getAttribute(userIdKey);
            args.nickname = (String) request.getAttribute(userNicknameKey);

            args.subscribers = subscribers.toArray(new ChannelState[0]);

            args.setComplete(subscribe.isResubscribe());
            args.setHandler(subscribe.getHandler());
            args.setTimestamp(subscribe.getTimestamp());
            args.setAttributes(request.snapshot());
            args.setOrigin(subscribe);

            try {
                success.dispatch(args);
            } catch (Exception e) {
                if (!subscribe.getHandler().raiseUnhandledException(e)) {
                    ExceptionLogger.logUnhandled(e, "Client -> Join -> OnSuccess");
                }
            }
        }

        // OnComplete step.
        CompositeCallback<JoinCompleteEvent> onComplete = request.getCompleteListener();
        if (null != onComplete) {
            JoinCompleteEvent args = new JoinCompleteEvent();

            subscribe.isResubscribe();
            args.setHandler(subscribe.getHandler());
            args.setTimestamp(subscribe.getTimestamp());
            args.setAttributes(request.snapshot());
            args.setOrigin(subscribe);

            try {
                onComplete.dispatch(args);
            } catch (Exception e) {
                if (!subscribe.getHandler().raiseUnhandledException(e)) {
                    ExceptionLogger.logUnhandled(e, "Client -> Join -> OnComplete");
                }
            }
        }
    }

    /**
     * Returns the raw, still-encoded value stored under the key, or null when the key is absent.
     * Decoding is left to the callers.
     */
    private static String lookupValue(HashMap<String, KeyValueParam> table, String key) {
        if (table.containsKey(key)) {
            MapUtils.asMap(table);
            return table.get(key).getValue();
        } else
            return null;
    }

    /**
     * A linear scan where the first param with a matching key wins; equalsSafe lets a null key be
     * compared without throwing. Returns null when nothing matches, including for an empty array.
     */
    private static String lookupValueIn(KeyValueParam[] params, String key) {
        for (KeyValueParam param : params) {
            if (ObjectUtil.equalsSafe(param.getKey(), key))
                return param.getValue();
        }

        return null;
    }

    /**
     * Reads the user ID and nickname that a client bound under this channel string, decoding both,
     * and keeps the full parameter map as the state's properties.
     */
    private static ChannelState buildChannelState(UuidHolder sessionId, HashMap<String, KeyValueParam> params,
            String channel) {
        ChannelState channelState = new ChannelState(lookupUserId(params, channel), lookupNickname(params, channel),
                sessionId, params);
        return channelState;
    }

    /**
     * An absent key gives null without calling decode; notifyChannelChange treats that as a client
     * that never bound an ID.
     */
    private static String lookupUserId(HashMap<String, KeyValueParam> params, String channel) {
        String value = lookupValue(params, userIdKeyFor(channel));
        if (null == value)
            return null;

        return StringEncoding.decode(value);
    }

    /**
     * The array form of lookupUserId, used on the items of a successful bind result.
     */
    private static String lookupUserIdIn(KeyValueParam[] params, String channel) {
        String value = lookupValueIn(params, userIdKeyFor(channel));
        if (null == value)
            return null;

        return StringEncoding.decode(value);
    }

    /**
     * Built by MessageFormat.prefixed from userIdKey and the channel string. join writes with this
     * key and every lookup reads with it, so a change here changes both sides together.
     */
    public static String userIdKeyFor(String channel) {
        return MessageFormat.prefixed(userIdKey, channel);
    }

    private static String lookupNickname(HashMap<String, KeyValueParam> params, String channel) {
        String value = lookupValue(params, nicknameKeyFor(channel));
        if (null == value)
            return null;

        return StringEncoding.decode(value);
    }

    private static String lookupNicknameIn(KeyValueParam[] params, String channel) {
        String value = lookupValueIn(params, nicknameKeyFor(channel));
        if (null == value)
            return null;

        return StringEncoding.decode(value);
    }

    /**
     * The nickname counterpart of userIdKeyFor, shared the same way by join and the lookups.
     */
    public static String nicknameKeyFor(String channel) {
        return MessageFormat.prefixed(userNicknameKey, channel);
    }

    /**
     * Queues bind and then subscribe inside one client batch and returns the same client. The
     * joined channels, user ID and nickname must each pass MessageFormat.isEmpty as non-empty, or
     * it throws before startBatch. notifyJoinFailure also calls this again to retry, with the same
     * ChatRequest.
     */
    public static BayeuxClient join(BayeuxClient client, ChatRequest request) throws Exception {
        if (MessageFormat.isEmpty(request.getChannelsJoined()))
            throw new Exception("channel cannot be null.");

        if (MessageFormat.isEmpty(request.getUserId()))
            throw new Exception("userId cannot be null.");

        if (MessageFormat.isEmpty(request.getNickname()))
            throw new Exception("userNickname cannot be null.");

        // Bind and subscribe are sent in one batch.
        client.startBatch();

        // Both params are keyed by the joined-channel string and hold StringEncoding.encode
        // output. KeyValueParam's constructors turn on JSON validation, so each encoded value must
        // pass StringEncoding.isJson or this line throws.
        MultiRequest bind = new MultiRequest(new KeyValueParam[] {
                new KeyValueParam(userIdKeyFor(request.getChannelsJoined()), StringEncoding.encode(request.getUserId())),
                new KeyValueParam(nicknameKeyFor(request.getChannelsJoined()), StringEncoding.encode(request.getNickname())) });

        bind.setRequestUrl(request.getRequestUrl());
        bind.setRequestTimeout(request.getRequestTimeout());
        bind.setSynchronous(request.getSynchronous());

        // onBindSuccess and onBindFailure catch and log their own errors.
        bind.setSuccessCallback(new CompositeCallback<ResultArrayMessage>() {
            @Override
            public void dispatch(ResultArrayMessage result) {
                try {
                    onBindSuccess(result);
                } catch (Exception e) {
                }
            }
        });

        bind.setFailureCallback(new CompositeCallback<ErrorResponse>() {
            @Override
            public void dispatch(ErrorResponse result) {
                try {
                    onBindFailure(result);
                } catch (Exception e) {
                }
            }
        });
        // The request's attribute snapshot is set first, and then the ChatRequest itself is added
        // under argsKey for the bind callbacks to find.
        bind.setAttributes(request.snapshot());
        bind.setAttribute(argsKey, request); // Save the request object so we can continue by it later.

        bind.setOrigin(request);

        client.bind(bind);

        // The subscribe uses the channel array and the request's tag. Its success, failure and
        // receive callbacks find the ChatRequest under argsKey, which is set just before
        // client.subscribe.
        SubscribeRequest subscribe = new SubscribeRequest(request.getChannels(), request.getTag());
        subscribe.setRequestUrl(request.getRequestUrl());
        subscribe.setRequestTimeout(request.getRequestTimeout());
        subscribe.setSynchronous(request.getSynchronous());

        subscribe.setSuccessCallback(new CompositeCallback<StringListMessage>() {
            @Override
            public void dispatch(StringListMessage message) {
                try {
                    onSubscribeSuccess(message);
                } catch (Exception e) {
                }
            }
        });

        subscribe.setErrorCallback(new CompositeCallback<ListResponse>() {
            @Override
            public void dispatch(ListResponse message) {
                try {
                    onSubscribeFailure(message);
                } catch (Exception e) {
                }
            }
        });

        // An exception from onPublish, including one thrown by the message listener, goes to the
        // handler's raiseUnhandledException and is logged when that returns false.
        subscribe.setReceiveCallback(new CompositeCallback<PublishRequest>() {
            @Override
            public void dispatch(PublishRequest message) {
                try {
                    onPublish(message);
                } catch (Exception e) {
                    if (!message.getHandler().raiseUnhandledException(e)) {
                        ExceptionLogger.logUnhandled(e, "Client -> Join -> OnReceive");
                    }
                }
            }
        });
        subscribe.setAttributes(request.snapshot());

        // Other clients joining or leaving these channels go through notifyChannelChange with
        // notifyListeners true, so listeners hear about them.
        SubscriberHooks.setOnClientSubscribe(subscribe, new CompositeCallback<SubscribeEventBase>() {
            @Override
            public void dispatch(SubscribeEventBase message) {
                try {
                    onSubscribeRequest(message);
                } catch (Exception e) {
                    if (!message.getHandler().raiseUnhandledException(e)) {
                        ExceptionLogger.logUnhandled(e, "Client -> Join -> OnClientSubscribe");
                    }
                }
            }
        });

        // Remote clients that leave go to onUnsubscribeRequest, and errors follow the same
        // handler-then-log path.
        SubscriberHooks.setOnClientUnsubscribe(subscribe, new CompositeCallback<UnsubscribeEventBase>() {
            @Override
            public void dispatch(UnsubscribeEventBase message) {
                try {
                    onUnsubscribeRequest(message);
                } catch (Exception e) {
                    if (!message.getHandler().raiseUnhandledException(e)) {
                        ExceptionLogger.logUnhandled(e, "Client -> Join -> OnClientUnsubscribe");
                    }
                }
            }
        });

        subscribe.setAttribute(argsKey, request); // Save the request object so we can continue by it later.
        subscribe.setOrigin(request);

        client.subscribe(subscribe);

        // Remember our own user ID and nickname.
        request.setAttribute(userIdKey, request.getUserId());
        // onBindSuccess later replaces both values with the ones read from the bind result's
        // items.
        request.setAttribute(userNicknameKey, request.getNickname());

        client.endBatch();

        return client;
    }

    /**
     * Stores a new JoinState holding the failed bind response, replacing any from an earlier
     * attempt, so the subscribe callback can report the bind error. Any error, such as a missing
     * ChatRequest, is logged and goes no further.
     */
    private static void onBindFailure(ErrorResponse bind) {
        try {
            ChatRequest request = (ChatRequest) bind.getAttribute(argsKey);
            JoinState state = new JoinState();
            request.setAttribute(joinStateKey, state);

            state.recordBindFailure(bind);
        } catch (Exception e) {
            Log2.error("Could not process bind failure.", e);
        }
    }

    /**
     * Records bind success on a new JoinState. It then overwrites our own user ID and nickname on
     * the request with the decoded values found among the bind result's items; a missing item sets
     * the attribute to null.
     */
    private static void onBindSuccess(ResultArrayMessage bind) {
        try {
            ChatRequest request = (ChatRequest) bind.getAttribute(argsKey);
            JoinState state = new JoinState();
            request.setAttribute(joinStateKey, state);

            state.recordBindSuccess(bind);

            request.setAttribute(userIdKey, lookupUserIdIn(bind.getItems(), request.getChannelsJoined()));
            request.setAttribute(userNicknameKey, lookupNicknameIn(bind.getItems(), request.getChannelsJoined()));
        } catch (Exception e) {
            Log2.error("Could not process bind success.", e);
        }
    }

    /**
     * Another client subscribed. It is forwarded with notifyListeners true, so the join and
     * subscribe listeners can fire, and the event's subscriber path is reported as the channel.
     */
    private static void onSubscribeRequest(SubscribeEventBase event) throws Exception {
        ChatRequest request = (ChatRequest) event.getAttribute(argsKey);

        notifyChannelChange(SubscriberChangeType.Subscribe, event.getClient(),
                event.getSubscriberPath(), request, event, true);
    }

    /**
     * Another client unsubscribed. It is forwarded with notifyListeners true, so the unsubscribe
     * and leave listeners can fire.
     */
    private static void onUnsubscribeRequest(UnsubscribeEventBase event) throws Exception {
        ChatRequest request = (ChatRequest) event.getAttribute(argsKey);

        notifyChannelChange(SubscriberChangeType.Unsubscribe, event.getClient(),
                event.getSubscriberPath(), request, event, true);
    }

    /**
     * Builds the sender's state from the published metadata and subscriptions, adds the sender's
     * cached clients when it can, and passes a MessageEvent to the message listener. The listener
     * is called without a null check, so it has to be set.
     */
    private static void onPublish(PublishRequest value) throws Exception {
        ChatRequest request = (ChatRequest) value.getAttribute(argsKey);

        ChannelState from = buildChannelState(value.getPublishing().getMetadata(),
                value.getPublishing().getSubscriptions(), request.getChannelsJoined());

        // Fill in the sender's cached subscriptions.
        if (value.getPublishing().getMetadata().hasValue() && from.getUserId() != null) {
            HashMap<String, HashMap<String, HashMap<String, KeyValueParam>>> table = (HashMap<String, HashMap<String, HashMap<String, KeyValueParam>>>) request.getAttribute(userCacheKey);
            Object lock = request.getAttribute(userCacheLockKey);

            // The cache and lock are null until onSubscribeSuccess creates them, so messages
            // before that keep the sender's state without cached clients.
            if (null != table && null != lock) {
                synchronized (lock) {
                    HashMap<String, HashMap<String, KeyValueParam>> inner = null;

                    Box<HashMap<String, HashMap<String, KeyValueParam>>> cachedState = new Box<HashMap<String, HashMap<String, KeyValueParam>>>(null);
                    // A sender with no cache entry leaves inner null and from unpopulated.
                    if (MapUtils.tryGetValue(table, from.getUserId(), cachedState))
                        inner = cachedState.getValue();
                    if (inner != null) {
                        from.populate(inner);
                    }
                }
            }
        }

        MessageEvent message = new MessageEvent(value.getChannel(), value.getText(), value.getBytes(),
                value.getTransportType(), value.getTimeoutMs());
        message.channelState = from;
        // This is our own identity, not the sender's; the sender is carried in channelState.
        message.userId = (String) request.getAttribute(userIdKey);
        message.nickname = (String) request.getAttribute(userNicknameKey);

        message.setHandler(value.getHandler());
        message.setTimestamp(value.getTimestamp());
        message.setAttributes(request.snapshot());
        message.setOrigin(value);

        request.getMessageListener().dispatch(message);
    }

    /**
     * Takes and removes the JoinState so a later attempt starts without it, then reports the join
     * as failed with a message naming the steps that failed, using subscribe.isRetry() as the
     * reconnect choice. It relies on the bind callback having run first: without a stored
     * JoinState, the call on state throws and is logged below.
     */
    private static void onSubscribeFailure(ListResponse subscribe) {
        try {
            ChatRequest request = (ChatRequest) subscribe.getAttribute(argsKey);
            JoinState state = (JoinState) request.getAttribute(joinStateKey);
            request.removeAttribute(joinStateKey);

            state.recordSubscribeFailure(subscribe);

            if (state.isBindSucceeded()) {
                // The subscribe's retry flag is passed as the reconnect choice, and the failure
                // listener may change it.
                notifyJoinFailure(request, subscribe, subscribe.isRetry(), subscribe.isResubscribe(),
                        subscribe.getItems(), new Exception(MessageFormat.format(
                                "Join failed (bind succeeded, but subscribe failed [{0}]).", subscribe
                                        .getError().getMessage())));
            } else {
                // The bind failed as well. getBindResult holds the ErrorResponse that
                // onBindFailure stored, so both error messages are included.
                notifyJoinFailure(
                        request,
                        subscribe,
                        subscribe.isRetry(),
                        subscribe.isResubscribe(),
                        subscribe.getItems(),
                        new Exception(MessageFormat.format(
                                "Join failed (bind failed [{0}] and subscribe failed [{1}]).", state
                                        .getBindResult().getError().getMessage(),
                                subscribe.getError().getMessage())));
            }
        } catch (Exception e) {
            Log2.error("Could not process subscribe failure.", e);
        }
    }

    /**
     * Takes and removes the JoinState, then creates a new empty cache and lock, replacing any from
     * an earlier join of this request. If the bind failed, the join is reported as failed, with
     * the bind response as origin and its retry flag as the reconnect choice. Otherwise the
     * current subscribers are read, loaded into the cache without firing listeners, and reported
     * to the success listener with one ChannelState per remote user.
     */
    private static void onSubscribeSuccess(StringListMessage subscribe) {
        try {
            ChatRequest request = (ChatRequest) subscribe.getAttribute(argsKey);
            JoinState state = (JoinState) request.getAttribute(joinStateKey);
            request.removeAttribute(joinStateKey);

            state.recordSubscribeSuccess(subscribe);

            // Initialize the user cache and its lock.
            request.setAttribute(userCacheKey, new HashMap<String, HashMap<String, HashMap<String, KeyValueParam>>>());
            request.setAttribute(userCacheLockKey, new Object());

            if (state.isBindSucceeded() == false) {
                notifyJoinFailure(request, state.getBindResult(), state.getBindResult().isRetry(),
                        subscribe.isResubscribe(), subscribe.getValues(), new Exception(MessageFormat.format(
                                "Join failed (subscribe succeeded, but bind failed [{0}]).", state
                                        .getBindResult().getError().getMessage())));
            } else {
                ParameterSet[] subscribers;

                try {
                    // The subscriber array is looked up under the joined string of the subscribed
                    // channels. Any error here ends the join as failed with reconnect false, and
                    // the return skips the success path.
                    HashMap<String, ParameterSet[]> data = SubscriberMapFacade.readSubscribers(subscribe);

                    MapUtils.asMap(data);
                    subscribers = data.get(subscribe.joinValues());
                } catch (Exception e) {
                    notifyJoinFailure(request, subscribe, false, subscribe.isResubscribe(),
                            subscribe.getValues(), e);
                    return;
                }

                // Keyed by user ID so each user is listed once.
                HashMap<String, ChannelState> users = new HashMap<String, ChannelState>();

                // notifyListeners false means existing subscribers fill the cache without firing
                // join or subscribe listeners.
                for (ParameterSet subscriber : subscribers) {
                    // Each subscriber goes through the cache like a live subscribe. For example,
                    // if c1 and c2 both bound user u1, c3 bound u2 and c4 bound our own ID, then
                    // c4 returns null and is skipped. u1's second state replaces its first, so the
                    // success listener gets two states.
                    ChannelState user = notifyChannelChange(SubscriberChangeType.Subscribe, subscriber,
                            subscribe.joinValues(), request, subscribe, false);

                    // Null results, from our own clients or clients with no bound ID, are left
                    // out.
                    if (null != user) {
                        MapUtils.asMap(users);
                        users.put(user.getUserId(), user);
                    }
                }

                // Notify the success handler.
                ArrayList<ChannelState> successSubscribers = new ArrayList<ChannelState>();

                for (ChannelState user : MapUtils.values(users)) {
                    successSubscribers.add(user);
                }

                notifyJoinSuccess(request, subscribe, successSubscribers);
            }
        } catch (Exception e) {
            Log2.error("Could not process subscribe success.", e);
        }
    }

    /**
     * Updates the user cache for one remote client and, when notifyListeners is set, notifies them.
     * Returns null if the cache is not set up, no user ID is bound, the client is ourselves, or an
     * unsubscribe finds no cached user; otherwise returns the user's state.
     */
    private static ChannelState notifyChannelChange(SubscriberChangeType reason,
            ParameterSet client, String channel, ChatRequest request, ContextBase origin,
            boolean notifyListeners) throws Exception {
        // The cache maps a user ID to that user's client IDs and their parameters.
        HashMap<String, HashMap<String, HashMap<String, KeyValueParam>>> table = (HashMap<String, HashMap<String, HashMap<String, KeyValueParam>>>) request.getAttribute(userCacheKey);
        Object lock = request.getAttribute(userCacheLockKey);
        HashMap<String, HashMap<String, KeyValueParam>> inner = null;
        // Set when a user's entry is created on subscribe, or emptied and removed on unsubscribe.
        // It decides whether the user-join or user-leave event fires.
        boolean changed = false;

        // Both are created together in onSubscribeSuccess, so every remote change before that is
        // ignored.
        if (null == table || null == lock) {
            return null;
        }

        // The remote client's options serve as the state's session holder and, as a string, as its
        // key in the user's client map. Its parameters give the user ID and nickname bound for the
        // joined-channel string.
        ChannelState state = buildChannelState(new UuidHolder(client.getOptions()),
                client.getParameters(), request.getChannelsJoined());

        if (state.getUserId() == null) {
            if (ObjectUtil.equalsSafe(reason, SubscriberChangeType.Subscribe))
                Log2.warn("A remote client subscribed but a user ID was not bound. Is the remote client using the Chat extension, or did they leave multiple times?");
            else
                Log2.warn("A remote client unsubscribed but a user ID was not bound. Is the remote client using the Chat extension, or did they leave multiple times?");
            return null;
        }

        // Our own clients are never cached or reported. The comparison uses our ID as stored on
        // the request, which onBindSuccess set from the bind result.
        if (ObjectUtil.equalsSafe(state.getUserId(), (String) request.getAttribute(userIdKey)))
            return null;

        if (ObjectUtil.equalsSafe(reason, SubscriberChangeType.Subscribe)) {
            // The user's client map is taken from the cache or started empty, and this client's
            // parameters are stored under its key. The existing map is changed in place, so only a
            // new map is put into the table. A repeat subscribe from a user's only cached client
            // also leaves a size of 1 and counts as a join again.
            synchronized (lock) {
                Box<HashMap<String, HashMap<String, KeyValueParam>>> cachedState = new Box<HashMap<String, HashMap<String, KeyValueParam>>>(null);
                if (MapUtils.tryGetValue(table, state.getUserId(), cachedState))
                    inner = cachedState.getValue();
                else
                    inner = new HashMap<String, HashMap<String, KeyValueParam>>();
                MapUtils.asMap(inner);
                inner.put(client.getOptions().toString(), client.getParameters());
                // For example, if u1 has c1 cached and c2 subscribes, the map becomes {c1, c2}
                // with size 2, so no join event fires, but the subscribe event still does.
                if (MapUtils.size(inner) == 1)
                    changed = true;
                state.populate(inner);

                if (changed) {
                    MapUtils.asMap(table);
                    table.put(state.getUserId(), inner);
                }
            }

            // The user's first client: the user has joined.
            if (changed) {
                // The join event fires once per user, on that user's first client, and only when
                // notifyListeners is set.
                CompositeCallback<SubscribeReply> onUserJoin = request.getUserJoinListener();
                // The listeners are dispatched after the synchronized block ends, so they run
                // without holding the cache lock.
                if (notifyListeners && null != onUserJoin)
                {
                    SubscribeReply args = new SubscribeReply(channel, client);
                    args.joinedUser = state;
                    args.userId = (String) request.getAttribute(userIdKey);
                    args.nickname = (String) request.getAttribute(userNicknameKey);

                    args.setHandler(origin.getHandler());
                    args.setTimestamp(origin.getTimestamp());
                    args.setAttributes(origin.snapshot());
                    args.setOrigin(origin);

                    onUserJoin.dispatch(args);
                }
            }

            // When notifyListeners is set, the subscribe event fires for each remote client of
            // another user, new or not, after any user-join event.
            if (notifyListeners) {
                CompositeCallback<SubscribeEvent> onSubscribe = request.getSubscribeListener();
                if (onSubscribe != null) {
                    SubscribeEvent args = new SubscribeEvent(channel, client);
                    args.userId = (String) request.getAttribute(userIdKey);
                    args.nickname = (String) request.getAttribute(userNicknameKey);

                    args.setHandler(origin.getHandler());
                    args.setTimestamp(origin.getTimestamp());
                    args.setAttributes(origin.snapshot());
                    args.setOrigin(origin);

                    onSubscribe.dispatch(args);
                }
            }

            return state;
        } else {
            // Remove the client from the user's cache entry.
            synchronized (lock) {
                // A client whose user has no cache entry ends here with null and no events.
                // Otherwise the state is populated while the map still includes the leaving
                // client, and the user is dropped from the cache when the map becomes empty. For
                // example, with u1 at {c1, c2}, c1 leaving gives {c2} and only the unsubscribe
                // event fires. c2 leaving then empties the map, removes u1, and fires unsubscribe
                // and then user-leave.
                Box<HashMap<String, HashMap<String, KeyValueParam>>> cachedState = new Box<HashMap<String, HashMap<String, KeyValueParam>>>(null);
                if (MapUtils.tryGetValue(table, state.getUserId(), cachedState))
                    inner = cachedState.getValue();
                else {
                    Log2.debug("Unsubscribe notification received, but no user associated with the client ID was found.");
                    return null;
                }

                state.populate(inner);

                // Remove the subscriber.
                MapUtils.removeKey(inner, client.getOptions().toString());

                if (MapUtils.size(inner) == 0)
                    changed = true;

                if (changed) {
                    MapUtils.removeKey( table, state.getUserId() );
                }
            }

            // Notify the client.
            if (notifyListeners) {
                // Unsubscribe fires before user-leave, the reverse of the subscribe path's
                // join-then-subscribe order.
                CompositeCallback<UnsubscribeEvent> onUnsubscribe = request.getUnsubscribeListener();
                if (onUnsubscribe != null) {
                    UnsubscribeEvent args = new UnsubscribeEvent(channel, client);
                    args.userId = (String) request.getAttribute(userIdKey);
                    args.nickname = (String) request.getAttribute(userNicknameKey);

                    args.setHandler(origin.getHandler());
                    args.setTimestamp(origin.getTimestamp());
                    args.setAttributes(origin.snapshot());
                    args.setOrigin(origin);

                    onUnsubscribe.dispatch(args);
                }
            }

            // The user's last client is gone: the user has left.
            if (changed) {
                CompositeCallback<UnsubscribeReply> onUserLeave = request.getUserLeaveListener();
                if (notifyListeners && null != onUserLeave)
                {
                    UnsubscribeReply args = new UnsubscribeReply(channel, client);
                    args.leftUser = state;
                    args.userId = (String) request.getAttribute(userIdKey);
                    args.nickname = (String) request.getAttribute(userNicknameKey);

                    args.setHandler(origin.getHandler());
                    args.setTimestamp(origin.getTimestamp());
                    args.setAttributes(origin.snapshot());
                    args.setOrigin(origin);

                    onUserLeave.dispatch(args);
                }
            }
        }

        // Reached only on the unsubscribe path, and the state is returned even when no listener
        // ran.
        return state;
    }

    /**
     * Reports a failed join to the failure listener, then to the complete listener, then rejoins
     * if reconnect is still true. The failure listener gets reconnect as its retry flag, and the
     * value it leaves there decides; with no failure listener, the passed value stands. For
     * example, onSubscribeFailure passes true from subscribe.isRetry(), the listener calls
     * setRetry(false), and no rejoin happens.
     */
    private static void notifyJoinFailure(ChatRequest request, ContextBase origin,
            boolean reconnect, boolean resubscribe, String[] channels, Exception e) throws Exception {
        CompositeCallback<JoinFailureEvent> onFailure = request.getFailureListener();
        if (onFailure != null) {
            JoinFailureEvent args = new JoinFailureEvent();
            args.channels = channels;
            args.userId = (String) request.getAttribute(userIdKey);
            args.nickname = (String) request.getAttribute(userNicknameKey);

            // Hands the reconnect choice to the failure listener, which can change it through
            // setRetry.
            args.setRetry(reconnect);

            args.setHandler(origin.getHandler());

            args.setError(e);
            args.setTimestamp(origin.getTimestamp());
            args.setAttributes(request.snapshot());
            args.setOrigin(origin);

            try {
                onFailure.dispatch(args);
            } catch (Exception ex) {
                if (!origin.getHandler().raiseUnhandledException(ex)) {
                    ExceptionLogger.logUnhandled(ex, "Client -> Join -> OnFailure");
                }
            }

            // Read back after dispatch even when the listener threw, because the catch above does
            // not return.
            reconnect = args.isRetry();
        }

        CompositeCallback<JoinCompleteEvent> onComplete = request.getCompleteListener();
        if (onComplete != null) {
            JoinCompleteEvent args = new JoinCompleteEvent();

            args.setHandler(origin.getHandler());
            args.setTimestamp(origin.getTimestamp());
            args.setAttributes(request.snapshot());
            args.setOrigin(origin);

            try {
                onComplete.dispatch(args);
            } catch (Exception ex) {
                if (!origin.getHandler().raiseUnhandledException(ex)) {
                    ExceptionLogger.logUnhandled(ex, "Client -> Join -> OnComplete");
                }
            }
        }

        // Join again when asked to.
        if (reconnect) {
            // The request is marked as a retry, and join runs again with the origin's handler as
            // the client, repeating bind and subscribe. Exceptions from join propagate to the
            // subscribe callback that called this, which logs them.
            request.setRetry(true);
            join(origin.getHandler(), request);
        }
    }
}
