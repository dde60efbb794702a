package fm.subscribers.server;

import app.bayeux.BayeuxClient;
import app.bayeux.PublishRequest;
import app.bayeux.QueuedItemBuffer;
import app.bayeux.QueuedItemList;
import app.bayeux.QueuedItemSet;
import app.bayeux.SubscribeItemBuffer;
import app.bayeux.SubscribeItemSet;
import app.bayeux.SubscribeRequest;
import app.util.CallbackList;
import app.util.CompositeCallback;
import app.util.ExceptionLogger;
import app.util.MessageFormat;
import app.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hooks into Bayeux request/response cycles.
 */
public abstract class SubscriberHooks {
    /**
     * Request property keys for the two handlers set through setOnClientSubscribe and
     * setOnClientUnsubscribe.
     */
    private static String subscribeKey = "fm.subscribers.onClientSubscribe";
    private static String unsubscribeKey = "fm.subscribers.onClientUnsubscribe";

    static {
        // Registered once, when the class loads. Each hook drops its own exceptions, so a hook
        // failure does not reach the client's dispatch.
        BayeuxClient.addOnSubscribeRequest(
                new CallbackList<BayeuxClient, QueuedItemSet>() {
                    @Override
                    public void dispatch(BayeuxClient client, QueuedItemSet args) {
                        try {
                            appendSubscriberPaths(client, args);
                        } catch (Exception ex) {}
                    }});
        BayeuxClient.addOnSubscribeResponse(
                new CallbackList<BayeuxClient, QueuedItemBuffer>() {
                    @Override
                    public void dispatch(BayeuxClient client, QueuedItemBuffer args) {
                        try {
                            filterSubscriberPaths(client, args);
                        } catch (Exception ex) {}
                    }});
        BayeuxClient.addOnSubscribeEnd(
                new CallbackList<BayeuxClient, QueuedItemList>() {
                    @Override
                    public void dispatch(BayeuxClient client, QueuedItemList args) {
                        try {
                            addSubscriptionHandlers(client, args);
                        } catch (Exception ex) {}
                    }});
        BayeuxClient.addOnUnsubscribeRequest(
                new CallbackList<BayeuxClient, SubscribeItemSet>() {
                    @Override
                    public void dispatch(BayeuxClient client, SubscribeItemSet args) {
                        try {
                            addSubscriberPathsOnRead(client, args);
                        } catch (Exception ex) {}
                    }});
        BayeuxClient.addOnUnsubscribeEnd(
                new CallbackList<BayeuxClient, SubscribeItemBuffer>() {
                    @Override
                    public void dispatch(BayeuxClient client, SubscribeItemBuffer args) {
                        try {
                            removeSubscriberHandlers(client, args);
                        } catch (Exception ex) {}
                    }});
    }

    /**
     * Handles a subscribe or unsubscribe change of another client.
     * @param request    Publish request
     * @throws Exception    Default exception
     */
    private static void handleClientChange(PublishRequest request)
            throws Exception {
        // The change comes from the publish data on the internal channel.
        SubscriberChange clientChange = SubscriberParser.parseSubscriberChange(request.getText());
        // Changes whose client options equal this session's client id are ignored, so a client is
        // not notified of its own change.
        if (!ObjectUtil.equalsSafe(
                clientChange.getClient().getOptions(), request.getHandler().getClientId())) {
            HashMap subscribers = ObjectUtil.castOrNull(
                    request.getHandler().getAttribute(
                            dynamicPropertiesKey(request.getChannel())), HashMap.class);
            // Any change type not equal to Subscribe takes the unsubscribe branch.
            if (!ObjectUtil.equalsSafe(
                    clientChange.getChangeType(), SubscriberChangeType.Subscribe)) {
                CompositeCallback<UnsubscribeEventBase> onClientUnsubscribe =
                        ObjectUtil.castOrNull(request.getHandler().getAttribute(
                                onClientUnsubscribeKey(request.getChannel())), CompositeCallback.class);
                if (onClientUnsubscribe != null) {
                    // The event path is the label with the internal prefix removed, so handlers
                    // see the user channel.
                    UnsubscribeEventBase unsubscribeEvent = new UnsubscribeEventBase(
                            request.getChannel().substring(
                                    MessageFormat.lengthOf("/fm/subscribers")), clientChange.getClient());
                    unsubscribeEvent.setTimestamp(request.getTimestamp());
                    unsubscribeEvent.setHandler(request.getHandler());
                    unsubscribeEvent.setAttributes(subscribers);
                    unsubscribeEvent.setOrigin(request);

                    // A handler exception goes to the session first. Only exceptions the session
                    // does not handle are logged.
                    try {
                        onClientUnsubscribe.dispatch(unsubscribeEvent);
                    } catch (Exception ex) {
                        if (!request.getHandler().raiseUnhandledException(ex)) {
                            ExceptionLogger.logUnhandled(ex, "Client -> Subscribe -> OnClientUnsubscribe");
                        }
                    }
                }
            } else {
                CompositeCallback<SubscribeEventBase> onClientSubscribe = ObjectUtil.castOrNull(
                        request.getHandler().getAttribute(
                                onClientSubscribeKey(request.getChannel())), CompositeCallback.class);
                if (onClientSubscribe != null) {
                    SubscribeEventBase subscribeEvent = new SubscribeEventBase(
                            request.getChannel().substring(
                                    MessageFormat.lengthOf("/fm/subscribers")), clientChange.getClient());
                    subscribeEvent.setTimestamp(request.getTimestamp());
                    subscribeEvent.setHandler(request.getHandler());
                    subscribeEvent.setAttributes(subscribers);
                    subscribeEvent.setOrigin(request);

                    try {
                        onClientSubscribe.dispatch(subscribeEvent);
                    } catch (Exception ex) {
                        if (!request.getHandler().raiseUnhandledException(ex)) {
                            ExceptionLogger.logUnhandled(ex, "Client -> Subscribe -> OnClientSubscribe");
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the client change handlers for every subscribed channel.
     * @param client    Bayeux client.
     * @param args    Subscribe end args.
     * @throws Exception    Default exception.
     */
    private static void addSubscriptionHandlers(BayeuxClient client, QueuedItemList args) throws Exception {
        // Handlers are registered only when the subscribe succeeded and at least one handler was
        // set on the request.
        if (args.getError() == null) {
            CompositeCallback<SubscribeEventBase> onClientSubscribe =
                    getOnClientSubscribe(args.getRequest());
            CompositeCallback<UnsubscribeEventBase> onClientUnsubscribe =
                    getOnClientUnsubscribe(args.getRequest());
            if (onClientSubscribe != null || onClientUnsubscribe != null) {
                String[] channels = args.getMessage().getChannels();
                for (String channel : channels) {
                    // Handlers and the dynamic value are stored under keys built from the internal
                    // path. handleClientChange reads them back through the publish label. A
                    // handler that was not set is stored as null.
                    String path = MessageFormat.joinPath("/fm/subscribers", channel);
                    client.setAttribute(onClientSubscribeKey(path), onClientSubscribe);
                    client.setAttribute(onClientUnsubscribeKey(path), onClientUnsubscribe);
                    client.setAttribute(
                            dynamicPropertiesKey(path), ((SubscribeRequest)args.getRequest()).snapshot());
                    // Other clients' changes arrive as publishes on this internal channel.
                    args.getContext().setCustomOnReceive(path, new CompositeCallback<PublishRequest>() {
                        @Override
                        public void dispatch(PublishRequest request) {
                            try {
                                handleClientChange(request);
                            } catch (Exception ex) {}
                        }});
                }
            }
        }
    }

    /**
     * Appends the concatenation of path and subscriber path to every channel for change events.
     * @param client    Bayeux client.
     * @param args    Subscribe request args.
     * @throws Exception    Default exception.
     */
    private static void appendSubscriberPaths(BayeuxClient client, QueuedItemSet args) throws Exception {
        CompositeCallback<SubscribeEventBase> onClientSubscribe =
                getOnClientSubscribe(args.getRequest());
        CompositeCallback<UnsubscribeEventBase> onClientUnsubscribe =
                getOnClientUnsubscribe(args.getRequest());
        // Internal paths are added only when a handler is set. Each channel is followed by its
        // internal path, so two channels become four.
        if (onClientSubscribe != null || onClientUnsubscribe != null) {
            ArrayList<String> newChannels = new ArrayList<String>();
            for (String channel : args.getRequest().getChannels()) {
                newChannels.add(channel);
                newChannels.add(MessageFormat.joinPath("/fm/subscribers", channel));
            }
            args.getRequest().setChannels(newChannels.toArray(new String[] {}));
        }
    }

    /**
     * Filters out subscriber paths from being exposed to user code.
     * @param client    Bayeux client.
     * @param args    Subscribe response args.
     * @throws Exception    Default exception.
     */
    private static void filterSubscriberPaths(BayeuxClient client, QueuedItemBuffer args) throws Exception {
        // On success, internal paths are removed from both the request and the message, so user
        // code sees only its own channels.
        if (args.getError() == null) {
            ArrayList<String> newChannels = new ArrayList<String>();
            for (String channel : args.getMessage().getChannels()) {
                if (!channel.startsWith("/fm/subscribers/")) {
                    newChannels.add(channel);
                }
            }
            args.getRequest().setChannels(newChannels.toArray(new String[] {}));
            args.getMessage().setChannels(newChannels.toArray(new String[] {}));
        }
    }

    /**
     * Adds the internal subscriber path for every channel of the request.
     * @param client    Bayeux client.
     * @param args    Unsubscribe request args.
     * @throws Exception    Default exception.
     */
    private static void addSubscriberPathsOnRead(BayeuxClient client, SubscribeItemSet args)
            throws Exception {
        // Unlike appendSubscriberPaths, this adds an internal path for every channel whether or not
        // handlers are set.
        ArrayList<String> newChannels = new ArrayList<String>();
        for (String channel : args.getRequest().getChannels()) {
            newChannels.add(channel);
            newChannels.add(MessageFormat.joinPath("/fm/subscribers", channel));
        }
        args.getRequest().setChannels(newChannels.toArray(new String[] {}));
    }

    /**
     * Removes the handlers of the internal subscriber channels and filters those channels
     * out of the request and the message.
     * @param client    Bayeux client.
     * @param args    Unsubscribe end args.
     * @throws Exception    Default exception.
     */
    private static void removeSubscriberHandlers(BayeuxClient client, SubscribeItemBuffer args)
            throws Exception {
        // Each internal channel is unsubscribed, and its three properties are removed under the
        // keys addSubscriptionHandlers used.
        if (args.getError() == null) {
            for (String channel : args.getMessage().getChannels()) {
                if (channel.startsWith("/fm/subscribers")) {
                    args.getContext().unsetCustomOnReceive(channel);
                    args.getContext().removeAttribute(onClientSubscribeKey(channel));
                    args.getContext().removeAttribute(onClientUnsubscribeKey(channel));
                    args.getContext().removeAttribute(dynamicPropertiesKey(channel));
                }
            }
            // Internal channels are then removed from both the request and the message.
            ArrayList<String> newChannels = new ArrayList<String>();
            for (String channel : args.getMessage().getChannels()) {
                if (!channel.startsWith("/fm/subscribers/")) {
                    newChannels.add(channel);
                }
            }
            args.getRequest().setChannels(newChannels.toArray(new String[] {}));
            args.getMessage().setChannels(newChannels.toArray(new String[] {}));
        }
    }

    /**
     * Each key builder joins a fixed prefix with the internal channel path. Writers and readers
     * must use the same builder.
     */
    private static String dynamicPropertiesKey(String channel) {
        return MessageFormat.joinPath("fm.subscribers.dynamicProperties", channel);
    }

    /**
     * Gets the handler to be called when a client subscribes to the channel.
     * @param item  SubscribeRequest.
     * @return      The handler to be called when a client subscribes to the channel.
     */
    public static CompositeCallback<SubscribeEventBase> getOnClientSubscribe(SubscribeRequest item) {
        // Casts whatever is stored under this key. A value that is not a CompositeCallback throws
        // ClassCastException here.
        return (CompositeCallback<SubscribeEventBase>)item.getAttribute(subscribeKey);
    }

    private static String onClientSubscribeKey(String channel) {
        return MessageFormat.joinPath("fm.subscribers.onClientSubscribe", channel);
    }

    /**
     * Gets the handler to be called when a client unsubscribes from the channel.
     * @param item  SubscribeRequest.
     * @return      The handler to be called when a client unsubscribe from the channel.
     */
    public static CompositeCallback<UnsubscribeEventBase> getOnClientUnsubscribe(SubscribeRequest item) {
        return (CompositeCallback<UnsubscribeEventBase>)item.getAttribute(unsubscribeKey);
    }

    private static String onClientUnsubscribeKey(String channel) {
        return MessageFormat.joinPath("fm.subscribers.onClientUnsubscribe", channel);
    }
    
    /**
     * Sets the handler to be called when a client subscribes to the channel.
     * @param item  SubscribeRequest.
     * @param handler    The handler to be called when a client subscribes to the channel.
     * @return      The SubscribeRequest.
     */
    public static SubscribeRequest setOnClientSubscribe(
            SubscribeRequest item, CompositeCallback<SubscribeEventBase> handler) {
        // Returns the request so calls can be chained.
        item.setAttribute(subscribeKey, handler);
        return item;
    }

    /**
     * Sets the handler to be called when a client unsubscribes from the channel.
     * @param item  SubscribeRequest.
     * @param handler    The handler to be called when a client unsubscribe from the channel.
     * @return      The SubscribeRequest.
     */
    public static SubscribeRequest setOnClientUnsubscribe(
            SubscribeRequest item, CompositeCallback<UnsubscribeEventBase> handler) {
        item.setAttribute(unsubscribeKey, handler);
        return item;
    }
}
