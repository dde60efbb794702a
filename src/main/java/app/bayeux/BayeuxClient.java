/*
 * Implements a Bayeux-style messaging client: a handshake negotiates a client ID, session ID and
 * transport, then a repeating /meta/connect stream delivers server messages. Bind, subscribe,
 * publish and disconnect requests are queued into batches keyed by timeout, synchronicity and URL,
 * and sent over a request transport. Each queued request carries a listener that
 * processBatchResponse picks by message tag; the listener raises the static request, response and
 * end event lists and the per-instance and per-request success, failure and complete callbacks.
 * Received messages go to receive callbacks from the custom-handler map and the subscription map,
 * or wait per channel until a callback is registered. Auto-rebind and auto-resubscribe requests
 * that succeed are kept and replayed after each later successful handshake. Batched requests are
 * held until completeConnect enables batching, and shared maps are guarded by separate lock
 * objects.
 */
package app.bayeux;

import app.ArrayExtensions;
import app.ArrayListExtensions;
import app.Converter;
import app.HashMapExtensions;
import app.HttpUtil;
import app.ManagedThread;
import app.ManagedTimer;
import app.ParseUtil;
import app.StringUtil;
import app.media.IntegerUtil;
import app.util.Box;
import app.util.ErrorState;
import app.util.ResponseListener;
import app.util.ResultCallback;
import app.util.StatusCallback;
import app.util.UploadListener;
import app.util.CallbackList;
import app.util.ChainedResolver;
import app.util.CompositeCallback;
import app.util.DateUtils;
import app.util.DateValue;
import app.util.ExceptionLogger;
import app.util.HttpUrlTransport;
import app.util.Log2;
import app.util.NodeMerger;
import app.util.ObjectUtil;
import app.util.OptionalBoolean;
import app.util.OptionalInt;
import app.util.Uuid;
import app.util.UuidHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class BayeuxClient extends BaseClient {

	/**
	 * Attribute key under which each queued HandlerContext stores its originating request; the
	 * response carries a snapshot of those attributes, so the process*Response methods read the
	 * request back with getAttribute(ArgsKey).
	 */
	private static String ArgsKey = "fm.args";
	/**
	 * Sent as the handshake version; minimumVersion below is sent as the handshake's minimum
	 * version.
	 */
	private static String defaultVersion = "1.0";
	private static String minimumVersion = "1.0";
	/**
	 * Static event lists are shared by every client instance; raiseStaticEvent passes the raising
	 * client as the sender so handlers can tell instances apart.
	 */
	private static CallbackList<BayeuxClient, BindEndArgs> onBindEnd;
	private static CallbackList<BayeuxClient, BindRequestArgs> onBindRequest;
	private static CallbackList<BayeuxClient, BindResponseArgs> onBindResponse;
	private static CallbackList<BayeuxClient, ConnectEndArgs> onConnectEnd;
	private static CallbackList<BayeuxClient, ConnectRequestArgs> onConnectRequest;
	private static CallbackList<BayeuxClient, ConnectResponseArgs> onConnectResponse;
	private static CallbackList<BayeuxClient, DisconnectEndArgs> onDisconnectEnd;
	private static CallbackList<BayeuxClient, DisconnectRequestArgs> onDisconnectRequest;
	private static CallbackList<BayeuxClient, DisconnectResponseArgs> onDisconnectResponse;
	private static CallbackList<BayeuxClient, PublishEndArgs> onPublishEnd;
	private static CallbackList<BayeuxClient, PublishRequestArgs> onPublishRequest;
	private static CallbackList<BayeuxClient, PublishResponseArgs> onPublishResponse;
	private static CallbackList<BayeuxClient, QueuedItemList> onSubscribeEnd;
	private static CallbackList<BayeuxClient, QueuedItemSet> onSubscribeRequest;
	private static CallbackList<BayeuxClient, QueuedItemBuffer> onSubscribeResponse;
	private static CallbackList<BayeuxClient, SubscribeItemBuffer> onUnsubscribeEnd;
	private static CallbackList<BayeuxClient, SubscribeItemSet> onUnsubscribeRequest;
	/**
	 * Frame attribute key holding the SubscriptionState built in sendBatches; processBatchResponse
	 * reads it and removes it before routing replies.
	 */
	private static String stateKey = "fm.state";
	// Cache of request URLs with their query parameters appended.
	private static HashMap<String, String> sessionCache = new HashMap<String, String>();
	/**
	 * Guards the static sessionCache, which every instance shares.
	 */
	private static Object sessionLock = new Object();

	/**
	 * Transport for /meta/connect frames, set by openWebSocket or fallbackToLongPolling once a
	 * handshake succeeds; sendBatches reads it for connect frames only.
	 */
	private MessageTransport streamTransfer;
	private boolean disableWebSockets;
	private Uuid instanceId;
	/**
	 * The connected, connecting and disconnecting flags are written under connectLock by the
	 * connect and disconnect paths and read without it by processConnectStreamResponse.
	 */
	private boolean connected;
	private boolean connecting;
	private boolean disconnecting;
	private String token;
	/**
	 * Per-instance callbacks, raised through raiseEvent, so the thread counts as inside a callback
	 * while they run.
	 */
	private CompositeCallback<ActivateResponse> onBindComplete;
	private CompositeCallback<ErrorResponse> onBindFailure;
	private CompositeCallback<ResultArrayMessage> onBindSuccess;
	private CompositeCallback<CloseResponse> onConnectComplete;
	private CompositeCallback<ErrorAckResponse> onConnectFailure;
	private CompositeCallback<TransportOptions> onConnectSuccess;
	private CompositeCallback<ErrorMessage> onDisconnectComplete;
	private CompositeCallback<StandardTransferRequest> onNotify;
	private CompositeCallback<CompletionArgs> onPublishComplete;
	private CompositeCallback<ErrorDetailResponse> onPublishFailure;
	private CompositeCallback<BindResponse> onPublishSuccess;
	private CompositeCallback<Request> onServerBind;
	private ChainedResolver<ArgList, CompositeCallback<PublishRequest>> onServerSubscribe;
	private CompositeCallback<Reply> onServerUnbind;
	private CompositeCallback<HostsMessage> onServerUnsubscribe;
	private CompositeCallback<MessageArgs> onStateRestored;
	private CompositeCallback<Subscription> onStreamFailure;
	private CompositeCallback<Handshake> onSubscribeComplete;
	private CompositeCallback<ListResponse> onSubscribeFailure;
	private CompositeCallback<StringListMessage> onSubscribeSuccess;
	private CompositeCallback<DataResponse> onUnbindComplete;
	private CompositeCallback<ConnectionResponse> onUnbindSuccess;
	private CompositeCallback<ConnectionResult> onUnsubscribeComplete;
	private CompositeCallback<ChannelListResponse> onUnsubscribeSuccess;
	private String streamRequestUrl;
	private Uuid clientId;
	private int serverTimeout;
	private Uuid sessionId;
	/**
	 * Negotiated in processConnectResponse, then overwritten by openWebSocket or
	 * fallbackToLongPolling; sendConnect and receive arguments report this value.
	 */
	private TransportType transport = TransportType.LongPolling;
	/**
	 * Holds the server's reconnect advice; when it equals HandshakeAction.Retry, a failed stream
	 * result that has messages reschedules the connect poll instead of counting as a stream
	 * failure.
	 */
	private ValueHolder stateValue = new ValueHolder();
	private OptionalBoolean synchronous = new OptionalBoolean();
	/**
	 * Set by performDisconnect and cleared by performConnect; volatile because
	 * processConnectStreamResponse reads it outside connectLock.
	 */
	private volatile boolean disconnectRequested = false;
	/**
	 * Incremented under messageIdLock; each sent message gets its decimal text as tag, which is
	 * how replies are matched back to their requests.
	 */
	private int messageId = 0;
	/**
	 * lastBackoff and reconnectAttempts feed the retry policy; starting at -1 makes the first
	 * failed handshake report attempt 0, and both reset on a successful handshake.
	 */
	private int lastBackoff = 0;
	private int reconnectAttempts = -1;
	// Nesting depth of running callbacks, per thread.
	private app.util.CounterMap activeCallbacks = new app.util.CounterMap();
	/**
	 * Guards activeCallbacks.
	 */
	private Object activeLock = new Object();
	/**
	 * Minimum delay, in the unit of the advice, before the next connect poll; updated from server
	 * advice and used as the floor in scheduleConnect.
	 */
	private int interval = 0;
	/**
	 * The handshake request most recently accepted by performConnect; completeConnect and
	 * onReplayComplete read it.
	 */
	private ConnectionOptions connectRequest;
	/**
	 * The latest successful handshake result; completeConnect raises events with it and
	 * webSocketStreamFailure copies its attributes so the connect request can be recovered.
	 */
	private CallResult connectResponse;
	/**
	 * Guards pendingMessages, persistedBinds and subscribedChannels.
	 */
	private Object queueLock;
	// Bind and subscribe requests that are replayed after a new handshake.
	private ArrayList<MessageBase> pendingMessages;
	/**
	 * Bind record key to the auto-rebind request that created it; cleared on each successful
	 * handshake and refilled as replays succeed.
	 */
	private HashMap<String, MultiRequest> persistedBinds;
	/**
	 * Subscription key to the auto-resubscribe request; cleared and refilled the same way as
	 * persistedBinds.
	 */
	private HashMap<String, SubscribeRequest> subscribedChannels;
	private Object recordsLock;
	/**
	 * Current binds by record key; raiseUnbindAll turns each into a synthetic unbind event on
	 * disconnect or stream failure.
	 */
	private HashMap<String, KeyValueParam> bindRecords;
	private Object subscribeLock;
	/**
	 * Tag to set of subscribed channels; only the keys of the inner map matter, values are
	 * placeholder objects.
	 */
	private HashMap<String, HashMap<String, Object>> subscribeRecords;
	private Object receiveLock;
	/**
	 * Tag to channel to receive callback, filled from subscribe replies and server subscribe
	 * actions and consulted by receiveMessage.
	 */
	private HashMap<String, HashMap<String, CompositeCallback<PublishRequest>>> subscribeCallbacks;
	/**
	 * Subscription key to the attribute map handed to receive callbacks for that tag and channel.
	 */
	private HashMap<String, HashMap<String, Object>> subscribeRecordsPending;
	// Received messages waiting for a receive callback on their channel.
	private HashMap<String, ArrayList<Message>> handshakeQueue;
	private Object subscriptionLock;
	/**
	 * Tag to channel to custom receive handler from setCustomOnReceiveWithTag; receiveMessage
	 * checks it before subscribeCallbacks, and clearSubscriptions leaves it intact.
	 */
	private HashMap<String, HashMap<String, CompositeCallback<PublishRequest>>> subscriptionChannels;
	private Object connectLock;
	private Object batchesLock;
	/**
	 * False until completeConnect calls flushBatches(true), and reset by stream failure and
	 * disconnect; while false, queued batches stay in pendingBatchesMap.
	 */
	private boolean batching;
	/**
	 * Keys have the form timeout|flag-then-URL built by queueBatch and parsed back in
	 * flushBatches.
	 */
	private HashMap<String, ArrayList<HandlerContext>> pendingBatchesMap;
	/**
	 * Handshake transports in preference order; processConnectResponse picks the earliest one the
	 * server also supports.
	 */
	private TransportType[] allowedTransports;
	/**
	 * Nesting depth of startBatch calls; while above zero flushBatches sends nothing.
	 */
	private int batchDepth;
	private Object batchLock;
	/**
	 * Number of replayed bind and subscribe requests still awaiting their final reply;
	 * onReplayComplete raises state-restored when it reaches zero.
	 */
	private int replayCount;
	private Object replayLock;
	/**
	 * True once a WebSocket has opened since the last disconnect; webSocketOpenFailure uses it to
	 * decide between reopening and falling back.
	 */
	private boolean webSocketOpened;
	private Object messageIdLock;
	/**
	 * Transport for every non-connect frame; replaced by a fresh registry transport after each
	 * disconnect.
	 */
	private MessageTransport requestTransfer;

	/**
	 * Sets up the locks and maps, then applies defaults: asynchronous requests, a generated token,
	 * a random instance ID, WebSockets disabled and a request transport from TransportRegistry.
	 * The public constructors run this before setting URLs.
	 */
	private BayeuxClient() {
		stateValue = new ValueHolder(null);
		connectRequest = null;
		connectResponse = null;
		queueLock = new Object();
		pendingMessages = new ArrayList<MessageBase>();
		persistedBinds = new HashMap<String, MultiRequest>();
		subscribedChannels = new HashMap<String, SubscribeRequest>();
		recordsLock = new Object();
		bindRecords = new HashMap<String, KeyValueParam>();
		subscribeLock = new Object();
		subscribeRecords = new HashMap<String, HashMap<String, Object>>();
		receiveLock = new Object();
		subscribeCallbacks = new HashMap<String, HashMap<String, CompositeCallback<PublishRequest>>>();
		subscribeRecordsPending = new HashMap<String, HashMap<String, Object>>();
		handshakeQueue = new HashMap<String, ArrayList<Message>>();
		subscriptionLock = new Object();
		subscriptionChannels = new HashMap<String, HashMap<String, CompositeCallback<PublishRequest>>>();
		connectLock = new Object();
		batchesLock = new Object();
		batching = false;
		pendingBatchesMap = new HashMap<String, ArrayList<HandlerContext>>();
		allowedTransports = new TransportType[0];
		transport = TransportType.LongPolling;
		batchDepth = 0;
		batchLock = new Object();
		replayCount = 0;
		replayLock = new Object();
		webSocketOpened = false;
		messageIdLock = new Object();
		setSynchronous(new OptionalBoolean(false));
		setToken(generateToken());
		setInstanceId(Uuid.randomUuid());
		// With WebSockets disabled, performConnect offers only LongPolling in the handshake unless
		// the caller re-enables them before connecting.
		setDisableWebSockets(true);
		requestTransfer = TransportRegistry.getTransport();
	}

	/**
	 * Reports whether the current thread is running a callback counted by enterCallback.
	 * performBind and performSubscribe use it so requests made from inside a callback default to
	 * no automatic replay.
	 */
	private boolean isInsideCallback() {
		String threadId = getThreadId();
		synchronized (activeLock) {
			if (activeCallbacks.containsKey(threadId)) {
				HashMap map = activeCallbacks;
				HashMapExtensions.checkNotNull(map);
				// exitCallback can leave a zero count in place, so the count, not the key's
				// presence, decides.
				if (((Integer) map.get(threadId)).intValue() > 0) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean getIsConnecting() {
		return connecting;
	}

	private void setIsConnecting(boolean value) {
		connecting = value;
	}

	public boolean getIsDisconnecting() {
		return disconnecting;
	}

	private void setIsDisconnecting(boolean value) {
		disconnecting = value;
	}

	public boolean getIsConnected() {
		return connected;
	}

	private void setIsConnected(boolean value) {
		connected = value;
	}

	/**
	 * 
	 * @return The maximum request time in milliseconds.
	 */
	public int getStreamRequestTimeout() {
		// Adds the server's long-poll timeout to the ordinary request timeout; for example a 15000
		// ms request timeout and a 25000 ms server timeout give 40000 ms.
		return super.getRequestTimeout() + getServerTimeout();
	}

	private void setServerTimeout(int value) {
		serverTimeout = value;
	}

	/**
	 * 
	 * @return The destination URL of a long-lived connection stream.
	 */
	public String getStreamRequestUrl() {
		return streamRequestUrl;
	}

	public int getServerTimeout() {
		return serverTimeout;
	}

	/**
	 * Precedence is the request's own setting, then the client's setting, then asynchronous.
	 */
	boolean resolveSynchronous(OptionalBoolean input) {
		if (input.isSet())
			return input.getValue();
		if (getSynchronous().isSet())
			return getSynchronous().getValue();
		return false;
	}

	/**
	 * Applies a server-initiated action carried inside a /meta/notify message: bind and unbind
	 * update bindRecords, subscribe and unsubscribe update records and receive callbacks. Returns
	 * the interval, which can be changed by callbacks run for messages that were waiting on newly
	 * subscribed channels.
	 */
	private int processServerAction(Message message, int interval) throws Exception {
		if (ObjectUtil.equalsSafe(message.getChannel(), "/meta/bind")) {
			addBindRecords(message.getItems());
			raiseServerBind(message);
			return interval;
		}
		if (ObjectUtil.equalsSafe(message.getChannel(), "/meta/unbind")) {
			removeBindRecords(message.getItems());
			raiseServerUnbind(message);
			return interval;
		}
		if (ObjectUtil.equalsSafe(message.getChannel(), "/meta/subscribe")) {
			// Records are stored before the event is raised, so disconnect handling will report
			// these channels even if the handler fails.
			addSubscribeRecords(message.getTag(), message.getChannels());
			CompositeCallback<PublishRequest> onReceive = raiseServerSubscribe(message);
			// A null from the OnServerSubscribe handler, or no handler at all, leaves no way to
			// deliver messages, so this throws out of receiveMessage.
			if (onReceive == null) {
				throw new Exception(
						StringUtil.format("The server subscribed the client to [{0}], but the client did not supply a callback to handle received messages. A callback must be specified in the client's OnServerSubscribe event.",
								StringUtil.join(", ", message.getChannels())));
			}
			// The server message's snapshot becomes the attribute map given to receive callbacks
			// on these channels, and any messages already queued for them are delivered now.
			return addSubscribeCallbacks(message.getTag(), message.getChannels(), onReceive, message.snapshot(), interval);
		}
		if (ObjectUtil.equalsSafe(message.getChannel(), "/meta/unsubscribe")) {
			removeSubscribeRecords(message.getTag(), message.getChannels());
			raiseServerUnsubscribe(message);
			// Callbacks are removed after the event, so the handler runs while the channel's
			// receive callback still exists.
			removeSubscribeCallbacks(message.getTag(), message.getChannels());
		}
		return interval;
	}

	/**
	 * A record whose key is already present replaces the stored record.
	 */
	private void addBindRecords(KeyValueParam[] records) {
		synchronized (recordsLock) {
			for (KeyValueParam record : records) {
				HashMapExtensions.checkNotNull(bindRecords);
				bindRecords.put(record.getKey(), record);
			}
		}
	}

	private void removeBindRecords(KeyValueParam[] records) {
		synchronized (recordsLock) {
			for (KeyValueParam record : records) {
				HashMapExtensions.remove(bindRecords, record.getKey());
			}
		}
	}

	/**
	 * Creates the tag's inner map on first use; a channel already present is left unchanged.
	 */
	private void addSubscribeRecords(String tag, String[] channels) {
		synchronized (subscribeLock) {
			Box<HashMap<String, Object>> collection = new Box<HashMap<String, Object>>(null);
			boolean found = HashMapExtensions.tryGetValue(subscribeRecords, tag, collection);
			HashMap<String, Object> value = collection.getValue();
			if (!found) {
				value = new HashMap<String, Object>();
				HashMapExtensions.checkNotNull(subscribeRecords);
				subscribeRecords.put(tag, value);
			}
			for (String channel : channels) {
				if (!value.containsKey(channel)) {
					HashMapExtensions.checkNotNull(value);
					value.put(channel, new Object());
				}
			}
		}
	}

	private void removeSubscribeRecords(String tag, String[] channels) {
		synchronized (subscribeLock) {
			Box<HashMap<String, Object>> collection = new Box<HashMap<String, Object>>(null);
			boolean found = HashMapExtensions.tryGetValue(subscribeRecords, tag, collection);
			HashMap<String, Object> value = collection.getValue();
			if (found) {
				for (String channel : channels) {
					HashMapExtensions.remove(value, channel);
				}
				// An emptied tag map is dropped so raiseUnsubscribeAll never sees tags with no
				// channels.
				if (HashMapExtensions.getCount(value) == 0) {
					HashMapExtensions.remove(subscribeRecords, tag);
				}
			}
		}
	}

	/**
	 * Also drops each channel's attribute map, which is keyed by getSubscriptionKey rather than by
	 * tag.
	 */
	private void removeSubscribeCallbacks(String tag, String[] channels) {
		synchronized (receiveLock) {
			Box<HashMap<String, CompositeCallback<PublishRequest>>> collection = new Box<HashMap<String, CompositeCallback<PublishRequest>>>(null);
			boolean found = HashMapExtensions.tryGetValue(subscribeCallbacks, tag, collection);
			HashMap<String, CompositeCallback<PublishRequest>> value = collection.getValue();
			if (found) {
				for (String channel : channels) {
					HashMapExtensions.remove(value, channel);
					HashMapExtensions.remove(subscribeRecordsPending, getSubscriptionKey(channel, tag));
				}
				if (HashMapExtensions.getCount(value) == 0) {
					HashMapExtensions.remove(subscribeCallbacks, tag);
				}
			}
		}
	}

	/**
	 * Registers onReceive for every channel under the tag, replacing any earlier callback for the
	 * same tag and channel, stores the attribute map, then delivers queued messages while still
	 * holding receiveLock. Returns the interval after those deliveries.
	 */
	private int addSubscribeCallbacks(String tag, String[] channels,
			CompositeCallback<PublishRequest> onReceive, HashMap<String, Object> extension,
			int interval) throws Exception {
		synchronized (receiveLock) {
			Box<HashMap<String, CompositeCallback<PublishRequest>>> collection = new Box<HashMap<String, CompositeCallback<PublishRequest>>>(null);
			boolean found = HashMapExtensions.tryGetValue(subscribeCallbacks, tag, collection);
			HashMap<String, CompositeCallback<PublishRequest>> value = collection.getValue();
			if (!found) {
				value = new HashMap<String, CompositeCallback<PublishRequest>>();
				HashMapExtensions.checkNotNull(subscribeCallbacks);
				subscribeCallbacks.put(tag, value);
			}
			for (String channel : channels) {
				HashMapExtensions.checkNotNull(value);
				value.put(channel, onReceive);
				HashMapExtensions.checkNotNull(subscribeRecordsPending);
				subscribeRecordsPending.put(getSubscriptionKey(channel, tag), 
						extension);
			}
			return flushPendingReceives(channels, interval);
		}
	}

	/**
	 * Sends queued batches only when batching is enabled and no startBatch is open; otherwise they
	 * stay queued. startBatching is true only from completeConnect, which is what first enables
	 * sending.
	 */
	private void flushBatches(boolean startBatching) throws Exception {
		synchronized (batchesLock) {
			if (startBatching)
				batching = true;
			if (batching && !isBatching()) {
				// The map is swapped for an empty one before sending, so requests queued while
				// these frames go out wait for the next flush.
				HashMap<String, ArrayList<HandlerContext>> queuedBatches = pendingBatchesMap;
				pendingBatchesMap = new HashMap<String, ArrayList<HandlerContext>>();
				for (String batchKey : HashMapExtensions.getKeys(queuedBatches)) {
					// Parses the key built by queueBatch; for example "0|1/req" gives timeout 0,
					// synchronous true and URL "/req".
					int n = StringUtil.indexOf(batchKey, "|");
					String timeoutText = StringUtil.substring(batchKey, 0, n);
					String rest = batchKey.substring(n + 1);
					int timeout = ParseUtil.parseInteger(timeoutText);
					boolean isSynchronous = ObjectUtil.equalsSafe(
							StringUtil.substring(rest, 0, 1), "1");
					String url = rest.substring(1);
					HashMapExtensions.checkNotNull(queuedBatches);
					sendBatches(queuedBatches.get(batchKey).toArray(
							new HandlerContext[0]), url, isSynchronous, timeout);
				}
			}
		}
	}

	/**
	 * Routes each reply message in a frame to the listener of the request whose tag it carries. A
	 * transport error, or a response with no messages, fails every request in the frame with one
	 * exception. Connect frames differ: non-connect messages are gathered into one result for the
	 * connect listener, carrying the connect reply's exception if any.
	 */
	private void processBatchResponse(ConnectResult result) throws Exception {
		SubscriptionState state = (SubscriptionState) result.getParams().getAttribute(stateKey);
		result.getParams().removeAttribute(stateKey);
		if (result.getError() != null) {
			raiseBatchException(state, result.getError());
		} else if (result.getMessages() != null && ArrayExtensions.getLength(result.getMessages()) != 0) {
			ArrayList<Message> list = new ArrayList<Message>();
			CallResult connectReply = null;
			for (Message message : result.getMessages()) {
				ExtensionTransports advice = message.getAdvice();
				if (advice != null) {
					// General advice is applied first, then the block for the current transport
					// overrides it.
					processAdvice(advice);
					TransportType type = transport;
					if (type == TransportType.WebSocket) {
						if (advice.getWebsocket() != null)
							processAdvice(advice.getWebsocket());
					} else if (type == TransportType.LongPolling) {
						if (advice.getLongPolling() != null)
							processAdvice(advice.getLongPolling());
					} else if (type == TransportType.CallbackPolling && advice.getCallbackPolling() != null) {
						processAdvice(advice.getCallbackPolling());
					}
				}
				// On a connect frame, pushed data messages are collected for delivery instead of
				// matched by tag.
				if (state.isConnect() && !ObjectUtil.equalsSafe(message.getChannel(), "/meta/connect")) {
					list.add(message);
				} else {
					// A reply with no tag cannot be matched, so the whole frame fails with its
					// error and the remaining messages and server actions are skipped.
					if (StringUtil.isNullOrEmpty(message.getTag())) {
						raiseBatchException(state, new Exception(message.getError()));
						return;
					}
					Exception exception = null;
					Box<HandlerContext> collection = new Box<HandlerContext>(null);
					boolean found = HashMapExtensions.tryGetValue(state.getHandlers(), message.getTag(),
							collection);
					HandlerContext request = collection.getValue();
					if (!found) {
						raiseBatchException(state, new Exception(message.getError()));
						return;
					}
					CallResult response = new CallResult();
					response.setAttributes(request.snapshot());
					response.setMessage(message);
					// An unsuccessful reply becomes an exception carrying the server's error text,
					// which drives the failure path of that request's listener.
					if (!message.isSuccessful()) {
						exception = new Exception(message.getError());
					}
					response.setException(exception);
					if (state.isConnect()) {
						connectReply = response;
					} else {
						request.getListener().dispatch(response);
					}
				}
			}
			if (ArrayListExtensions.getCount(list) > 0) {
				CallResult response = new CallResult();
				// Connect frames always hold exactly one request, since sendBatches sets isConnect
				// only for single-message frames, so items[0] is the connect request.
				response.setAttributes(state.getItems()[0].snapshot());
				response.setMessages(list.toArray(new Message[0]));
				if (connectReply != null) {
					response.setException(connectReply.getException());
				}
				state.getItems()[0].getListener().dispatch(response);
			} else if (connectReply != null) {
				state.getItems()[0].getListener().dispatch(connectReply);
			}
			// Server actions embedded in any reply are applied after the listeners have run.
			Message[] messages = result.getMessages();
			for (Message message : messages) {
				Message[] serverActions = message.getServerActions();
				if (serverActions != null) {
					for (Message serverAction : serverActions) {
						processServerAction(serverAction, interval);
					}
				}
			}
		} else {
			raiseBatchException(state, new Exception(
					"Invalid response received from server."));
		}
	}

	/**
	 * Tags, stamps and sends one frame for a group of queued requests. A frame counts as connect
	 * only when it is a single /meta/connect message; it then goes over streamTransfer with the
	 * stream timeout, while others use requestTransfer and their own timeout, or the client
	 * default when it is 0. Replies come back through processBatchResponse.
	 */
	private void sendBatches(HandlerContext[] batches, String url, boolean isSynchronous, int timeout)
			throws Exception {
		boolean isConnect;
		if (ArrayExtensions.getLength(batches) == 1) {
			isConnect = ObjectUtil.equalsSafe(batches[0].getMessage().getChannel(), "/meta/connect");
		} else {
			isConnect = false;
		}
		HashMap<String, HandlerContext> handlersById = new HashMap<String, HandlerContext>();
		ArrayList<Message> list = new ArrayList<Message>();
		for (HandlerContext batch : batches) {
			// Client and session IDs are stamped on each message that is not a connect operation
			// once the client ID differs from Uuid.NIL.
			if (!ObjectUtil.equalsSafe(getClientId(), Uuid.NIL) && !batch.getMessage().isConnectOperation()) {
				batch.getMessage().setClientId(new UuidHolder(getClientId()));
				batch.getMessage().setSessionId(new UuidHolder(getSessionId()));
			}
			if (super.getDisableBinary()) {
				batch.getMessage().setBinary(new OptionalBoolean(super.getDisableBinary()));
			}
			// Tags are unique per client; handlersById maps each tag to its context so
			// processBatchResponse can route replies.
			synchronized (messageIdLock) {
				messageId++;
				batch.getMessage().setTag(IntegerUtil.toText(messageId));
			}
			list.add(batch.getMessage());
			HashMapExtensions.checkNotNull(handlersById);
			handlersById.put(batch.getMessage().getTag(), batch);
		}
		// Both the frame URL and the frameUrl attribute carry the URL with token and source
		// parameters added.
		String originalUrl = buildUrl(url);
		String frameUrl = buildUrl(url);
		if (isConnect)
			timeout = getStreamRequestTimeout();
		else if (timeout == 0)
			timeout = super.getRequestTimeout();
		MessageTransport transfer;
		if (isConnect) {
			transfer = streamTransfer;
		} else {
			transfer = requestTransfer;
		}
		ConnectParams frame = new ConnectParams(super.createHeaders());
		frame.setMessages(list.toArray(new Message[0]));
		// Transport progress events are forwarded to the base client's events; exceptions from
		// handlers are discarded so they cannot abort the send.
		frame.setOnProgress(new CompositeCallback<CallbackData>() {
			@Override
			public void dispatch(CallbackData event) {
				try {
					raiseMessageRequestCreated(event);
				} catch (Exception ex) {
				}
			}
		});
		frame.setOnComplete(new CompositeCallback<CallbackPayload>() {
			@Override
			public void dispatch(CallbackPayload event) {
				try {
					raiseMessageResponseReceived(event);
				} catch (Exception ex) {
				}
			}
		});
		frame.setOnRequestCreated(new CompositeCallback<ResponseListener>() {
			@Override
			public void dispatch(ResponseListener event) {
				try {
					raiseHttpRequestCreated(event);
				} catch (Exception ex) {
				}
			}
		});
		frame.setOnResponseReceived(new CompositeCallback<UploadListener>() {
			@Override
			public void dispatch(UploadListener event) {
				try {
					raiseHttpResponseReceived(event);
				} catch (Exception ex) {
				}
			}
		});
		frame.setState(this);
		frame.setTimeout(timeout);
		frame.setUrl(frameUrl);
		frame.setAttribute("frameUrl", originalUrl);
		SubscriptionState data = new SubscriptionState();
		data.setItems(batches);
		data.setHandlers(handlersById);
		data.setConnect(isConnect);
		// The state travels with the frame and returns in the result params, where
		// processBatchResponse reads it.
		frame.setAttribute(stateKey, data);
		// Synchronous frames are processed on the calling thread before this returns; asynchronous
		// ones on the transport's callback, where exceptions are discarded.
		if (isSynchronous) {
			processBatchResponse(transfer.sendSync(frame));
		} else {
			transfer.sendAsync(frame, new CompositeCallback<ConnectResult>() {
				@Override
				public void dispatch(ConnectResult result) {
					try {
						processBatchResponse(result);
					} catch (Exception ex) {
					}
				}
			});
		}
	}

	/**
	 * Handles one /meta/connect result while the client is connected and not connecting,
	 * disconnecting or asked to disconnect; in any other state the result is dropped and the poll
	 * loop ends. Errors become either a rescheduled poll, when advice says Retry and messages were
	 * returned, or a stream failure. A sole /meta/connect reply polls again without
	 * acknowledgement; other messages are delivered, then the next poll acknowledges them.
	 */
	private void processConnectStreamResponse(CallResult result) throws Exception {
		ConnectionOptions request = (ConnectionOptions) result.getAttribute(ArgsKey);
		if (getIsConnected() && !getIsConnecting() && !getIsDisconnecting() && !disconnectRequested) {
			Exception exception = result.getException();
			if (exception != null) {
				if (result.getMessages() != null) {
					if (stateValue.hasValue()
							&& ObjectUtil.equalsSafe(stateValue.getValue(), HandshakeAction.Retry)) {
						scheduleConnect(request, false, interval);
					} else {
						handleStreamFailure(request, result);
					}
				} else {
					handleStreamFailure(request, result);
				}
			} else if (ArrayExtensions.getLength(result.getMessages()) == 1
					&& ObjectUtil.equalsSafe(result.getMessages()[0].getChannel(), "/meta/connect")) {
				scheduleConnect(request, false, interval);
			} else {
				int i = interval;
				String threadId = getThreadId();
				// Receive handlers are raised directly, so the thread is counted as in a callback
				// here instead; binds and subscribes they issue then default to no automatic
				// replay.
				enterCallback(threadId);
				try {
					for (Message message : result.getMessages()) {
						// Each message's handlers can change the interval, and the changed value
						// is passed to the next message and finally used as the poll delay.
						i = receiveMessage(message, i);
					}
				} finally {
					exitCallback(threadId);
				}
				scheduleConnect(request, true, i);
			}
		}
	}

	/**
	 * Builds a WebSocket transport to the stream URL and opens it; completeConnect runs from the
	 * open-success callback rather than here. Returns false when setup throws, and callers then
	 * fall back to long polling.
	 */
	private boolean openWebSocket() {
		try {
			WebSocketTransport webSocket = TransportRegistry.getWebSocketTransport(buildUrl(getStreamRequestUrl()));
			webSocket.setTimeout(super.getRequestTimeout());
			webSocket.setStreamRequestTimeout(getStreamRequestTimeout());
			webSocket.setOnRequestCreated(new CompositeCallback<ResponseListener>() {
				@Override
				public void dispatch(ResponseListener event) {
					try {
						raiseHttpRequestCreated(event);
					} catch (Exception ex) {
					}
				}
			});
			webSocket.setOnResponseReceived(new CompositeCallback<UploadListener>() {
				@Override
				public void dispatch(UploadListener event) {
					try {
						raiseHttpResponseReceived(event);
					} catch (Exception ex) {
					}
				}
			});
			webSocket.setOnOpenSuccess(new CompositeCallback<ResultCallback>() {
				@Override
				public void dispatch(ResultCallback event) {
					try {
						webSocketOpenSuccess(event);
					} catch (Exception ex) {
					}
				}
			});
			webSocket.setOnOpenFailure(new CompositeCallback<StatusCallback>() {
				@Override
				public void dispatch(StatusCallback event) {
					try {
						webSocketOpenFailure(event);
					} catch (Exception ex) {
					}
				}
			});
			webSocket.setOnStreamFailure(new CompositeCallback<ErrorState>() {
				@Override
				public void dispatch(ErrorState event) {
					try {
						webSocketStreamFailure(event);
					} catch (Exception ex) {
					}
				}
			});
			webSocket.setTag(this);
			// Transport and streamTransfer are set before open so the stream uses the socket once
			// it reports success.
			transport = TransportType.WebSocket;
			streamTransfer = webSocket;
			webSocket.setHeaders(super.createHeaders());
			webSocket.open();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Removes each channel's waiting messages and delivers them through receiveMessage; a message
	 * whose channel still has no callback is queued again by receiveMessage.
	 */
	private int flushPendingReceives(String[] channels, int interval)
			throws Exception {
		synchronized (receiveLock) {
			for (String channel : channels) {
				Box<ArrayList<Message>> collection = new Box<ArrayList<Message>>(null);
				boolean found = HashMapExtensions.tryGetValue(handshakeQueue, channel, collection);
				ArrayList<Message> value = collection.getValue();
				if (found)
					HashMapExtensions.remove(handshakeQueue, channel);
				if (value != null) {
					for (Message message : value) {
						interval = receiveMessage(message, interval);
					}
				}
			}
			return interval;
		}
	}

	/**
	 * Raises the delay to the advised interval if lower, for example a delay of 0 with interval
	 * 500 becomes 500. Only Low concurrency mode with a positive delay uses a timer; every other
	 * case sends the poll immediately on this thread.
	 */
	private void scheduleConnect(ConnectionOptions request, boolean receivedMessages, int delay)
			throws Exception {
		int minimum = interval;
		if (delay < minimum) {
			delay = minimum;
		}
		if (ObjectUtil.equalsSafe(super.getConcurrencyMode(), Priority.Low) && delay > 0) {
			BindingHolder connectState = new BindingHolder();
			connectState.setRequest(request);
			connectState.setReceivedMessages(receivedMessages);
			ManagedTimer.schedule(new CompositeCallback<Object>() {
				@Override
				public void dispatch(Object state) {
					try {
						sendConnectCallback(state);
					} catch (Exception ex) {
					}
				}
			}, delay, connectState);
		} else {
			sendConnect(request, receivedMessages);
		}
	}

	/**
	 * Installed by subscribe when the request supplies no receive callback.
	 */
	private void defaultReceive(PublishRequest event) {
		Log2.warn("Received message on channel with no receive handler.");
	}

	/**
	 * Raises the stream failure with retry defaulting to true, reports every recorded subscription
	 * and bind as removed, clears them, marks the client disconnected and stops batching. When
	 * retry stays true, the same request reconnects marked as reconnecting with the previous
	 * client and session IDs.
	 */
	private void handleStreamFailure(ConnectionOptions request, CallResult response) throws Exception {
		Box<ConnectionOptions> holder = new Box<ConnectionOptions>(null);
		boolean retry = raiseStreamFailure(request, response, true, holder);
		ConnectionOptions connectArgs = holder.getValue();
		raiseUnsubscribeAll(request, response);
		raiseUnbindAll(request, response);
		synchronized (connectLock) {
			clearBindRecords();
			clearSubscriptions();
			setIsConnected(false);
		}
		synchronized (batchesLock) {
			batching = false;
		}
		if (retry) {
			// performConnect copies the last IDs into the handshake only when both have values.
			request.setReconnecting(true);
			request.setLastClientId(new UuidHolder(getClientId()));
			request.setLastSessionId(new UuidHolder(getSessionId()));
			connect(request);
		}
	}

	/**
	 * Handles the handshake result. On success it stores the IDs and timeouts, negotiates a
	 * transport, replays saved binds and subscriptions, and starts the stream unless a disconnect
	 * was requested meanwhile. On failure it raises failure, complete and end events and, when
	 * retry is chosen, reconnects after the policy's backoff.
	 */
	private void processConnectResponse(CallResult connectResult) throws Exception {
		ConnectionOptions request = (ConnectionOptions) connectResult.getAttribute(ArgsKey);
		ConnectResponseArgs responseArgs = new ConnectResponseArgs();
		responseArgs.setRequest(request);
		raiseResponseEvent(onConnectResponse, responseArgs,
				"OnConnectResponse", connectResult);
		Exception exception = connectResult.getException();
		int backoff = 0;
		if (exception == null) {
			setClientId(connectResult.firstMessage().getClientId().getUuid());
			UuidHolder responseSessionId = connectResult.firstMessage().getSessionId();
			if (responseSessionId.hasValue())
				setSessionId(responseSessionId.getUuid());
			OptionalInt responseTimeout = connectResult.firstMessage().getTimeout();
			if (responseTimeout.isSet())
				setServerTimeout(responseTimeout.getValue());
			else
				setServerTimeout(25000);
			// Picks the lowest allowedTransports index the server lists; for allowed [WebSocket,
			// LongPolling] and server [LongPolling, WebSocket], the indexes found are 1 then 0, so
			// k is 0 and WebSocket wins. No overlap leaves k at Integer.MAX_VALUE, failing the
			// check below.
			int k = Integer.MAX_VALUE;
			for (TransportType value : connectResult.firstMessage().getTransportTypes()) {
				int j = 0;
				while (j < ArrayExtensions.getLength(allowedTransports)) {
					if (!ObjectUtil.equalsSafe(allowedTransports[j], value)) {
						j++;
						continue;
					}
					if (j < k) {
						k = j;
					}
					break;
				}
			}
			if (k >= 0 && k <= ArrayExtensions.getLength(allowedTransports)) {
				transport = allowedTransports[k];
			} else {
				connectResult.setException(new Exception(
						"Could not negotiate a connection type with the server."));
			}
		}
		if (connectResult.getException() == null) {
			reconnectAttempts = -1;
			lastBackoff = 0;
			// Saved requests are moved out and the saved maps cleared; replays that succeed with
			// automatic replay on are saved again by their response handlers.
			ArrayList<MessageBase> requests = new ArrayList<MessageBase>();
			synchronized (queueLock) {
				ArrayListExtensions.addRange(requests, pendingMessages);
				pendingMessages.clear();
				persistedBinds.clear();
				subscribedChannels.clear();
			}
			// Set before replaying so onReplayComplete can count down; with nothing to replay it
			// is never called, so state-restored is not raised from here.
			replayCount = ArrayListExtensions.getCount(requests);
			for (MessageBase item : requests) {
				MultiRequest bindRequest = ObjectUtil.castOrNull(item, MultiRequest.class);
				if (bindRequest != null) {
					// Replays are marked as rebinds or resubscribes so their response handlers
					// call onReplayComplete.
					bindRequest.setRetry(false);
					bindRequest.setRebind(true);
					bind(bindRequest);
					continue;
				}
				SubscribeRequest subscribeRequest = ObjectUtil.castOrNull(item, SubscribeRequest.class);
				if (subscribeRequest != null) {
					subscribeRequest.setRetry(false);
					subscribeRequest.setResubscribe(true);
					subscribe(subscribeRequest);
				}
			}
			synchronized (connectLock) {
				setIsConnecting(false);
				setIsConnected(true);
				// A disconnect requested during the handshake is carried out now; a first attempt
				// also reports a connect failure with a synthetic handshake reply, and the stream
				// is not started.
				if (disconnectRequested) {
					disconnect();
					if (!request.isRetry() && !request.isReconnecting()) {
						CallResult response = new CallResult();
						response.setAttributes(request.snapshot());
						Message message = new Message("/meta/handshake");
						message.setExtensions(request.getExtensions());
						message.setTimestamp(new DateValue(DateUtils.now()));
						message.setSuccessful(false);
						message.setError("Client was disconnected while connecting.");
						response.setMessage(message);
						response.setException(new Exception(
								"Client was disconnected while connecting."));
						ConnectResponseArgs disconnectedResponseArgs = new ConnectResponseArgs();
						disconnectedResponseArgs.setRequest(request);
						raiseResponseEvent(onConnectResponse, disconnectedResponseArgs,
								"OnConnectResponse", response);
						raiseConnectFailure(request, response, false);
						raiseConnectComplete(request, response);
						ConnectEndArgs endArgs = new ConnectEndArgs();
						endArgs.setRequest(request);
						raiseEndEvent(onConnectEnd, endArgs,
								"OnConnectEnd", response);
					}
					return;
				}
			}
			connectResponse = connectResult;
			// The WebSocket is used only when negotiated and not disabled; both branches end in
			// completeConnect, the WebSocket one through its open-success callback.
			if (ObjectUtil.equalsSafe(transport, TransportType.WebSocket) && !getDisableWebSockets()) {
				if (!openWebSocket()) {
					fallbackToLongPolling();
				}
			} else {
				fallbackToLongPolling();
			}
		} else {
			synchronized (connectLock) {
				setIsConnecting(false);
				// A retry or reconnect after a requested disconnect stops without raising any
				// events.
				if (disconnectRequested && (request.isRetry() || request.isReconnecting())) {
					return;
				}
			}
			ReconnectPolicy policy = request.getReconnectPolicy();
			// Default retry: Aggressive always, Intelligent only when the result code is outside
			// 800 to 899, for example 801 gives false; the request's failure callback can override
			// the default.
			boolean retry = raiseConnectFailure(request, connectResult,
					policy == ReconnectPolicy.Aggressive
							|| policy == ReconnectPolicy.Intelligent && (connectResult
									.code() < 800 || connectResult.code() > 899));
			raiseConnectComplete(request, connectResult);
			ConnectEndArgs endArgs = new ConnectEndArgs();
			endArgs.setRequest(request);
			raiseEndEvent(onConnectEnd, endArgs,
					"OnConnectEnd", connectResult);
			if (retry) {
				if (request.getRetryPolicy() != null) {
					// The policy receives the attempt index and the previous backoff; on the first
					// failure both are 0.
					TimeRange backoffArgs = new TimeRange();
					backoffArgs.setStart(reconnectAttempts + 1);
					backoffArgs.setEnd(lastBackoff);
					backoff = request.getRetryPolicy().getValue(backoffArgs);
				}
				// A positive backoff schedules the retry on a timer; otherwise it reconnects
				// immediately on this thread.
				if (backoff > 0) {
					AdviceHolder reconnectState = new AdviceHolder();
					reconnectState.setRequest(request);
					reconnectState.setBackoff(backoff);
					ManagedTimer.schedule(new CompositeCallback<Object>() {
						@Override
						public void dispatch(Object state) {
							try {
								retryConnectCallback(state);
							} catch (Exception ex) {
							}
						}
					}, backoff, reconnectState);
				} else {
					retryConnect(request, backoff);
				}
			}
		}
	}

	/**
	 * On failure raises failure with retry defaulting to false, then complete and end; a retry
	 * resubmits the same request marked as a retry. On success, a request with auto-rebind on is
	 * saved for replay and indexed by record key, the records are stored, and success, complete
	 * and end are raised. Finished rebinds count down the replay total.
	 */
	private void processBindResponse(CallResult result) throws Exception {
		MultiRequest task = (MultiRequest) result.getAttribute(ArgsKey);
		BindResponseArgs responseArgs = new BindResponseArgs();
		responseArgs.setRequest(task);
		raiseResponseEvent(onBindResponse, responseArgs, "OnBindResponse", result);
		Exception exception = result.getException();
		if (exception != null) {
			boolean retry = raiseBindFailure(task, result, false);
			raiseBindComplete(task, result);
			BindEndArgs endArgs = new BindEndArgs();
			endArgs.setRequest(task);
			raiseEndEvent(onBindEnd, endArgs, "OnBindEnd",
					result);
			if (retry) {
				task.setRetry(true);
				bind(task);
			} else if (task.isRebind()) {
				onReplayComplete();
			}
		} else {
			if (task.getAutoRebind().isSet() && task.getAutoRebind().getValue()) {
				synchronized (queueLock) {
					pendingMessages.add(task);
					for (KeyValueParam record : result.firstMessage().getItems()) {
						HashMapExtensions.checkNotNull(persistedBinds);
						persistedBinds.put(record.getKey(), task);
					}
				}
			}
			addBindRecords(result.firstMessage().getItems());
			raiseBindSuccess(task, result);
			raiseBindComplete(task, result);
			BindEndArgs endArgs = new BindEndArgs();
			endArgs.setRequest(task);
			raiseEndEvent(onBindEnd, endArgs, "OnBindEnd",
					result);
			if (task.isRebind()) {
				onReplayComplete();
			}
		}
	}

	/**
	 * The instance callback sees the arguments first; the request's own failure callback, when
	 * present, can then change the retry decision that is returned.
	 */
	private boolean raiseBindFailure(MultiRequest task, CallResult result, boolean retry) {
		ErrorResponse args = new ErrorResponse();
		getBindRecords(result.firstMessage(), task);
		args.setError(result.getException());
		args.setExtensions(getExtensions(result.firstMessage(), task));
		args.setRebind(task.isRebind());
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(task.snapshot());
		CompositeCallback<ErrorResponse> callback = onBindFailure;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnBindFailure");
		}
		return task.getFailureCallback() != null ? raiseFailure(task.getFailureCallback(), retry, args,
				"Client -> Bind -> OnFailure") : retry;
	}

	private void raiseBindSuccess(MultiRequest task, CallResult result) {
		ResultArrayMessage args = new ResultArrayMessage();
		// Items come from the reply message, falling back to the request's items when the reply
		// has none.
		args.items = getBindRecords(result.firstMessage(), task);
		args.setExtensions(getExtensions(result.firstMessage(), task));
		args.setRebind(task.isRebind());
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(task.snapshot());
		CompositeCallback<ResultArrayMessage> callback = onBindSuccess;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnBindSuccess");
		}
		if (task.getSuccessCallback() != null) {
			raiseEvent(task.getSuccessCallback(), args, "Client -> Bind -> OnSuccess");
		}
	}

	private void raiseBindComplete(MultiRequest task, CallResult result) {
		ActivateResponse args = new ActivateResponse();
		args.setExtensions(getExtensions(result.firstMessage(), task));
		args.setRebind(task.isRebind());
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(task.snapshot());
		CompositeCallback<ActivateResponse> callback = onBindComplete;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnBindComplete");
		}
		if (task.getCompleteCallback() != null) {
			raiseEvent(task.getCompleteCallback(), args, "Client -> Bind -> OnComplete");
		}
	}

	/**
	 * Decrements the outstanding replay count and raises state-restored for the current connect
	 * request when it reaches zero; for example, with three replays the third finished reply
	 * triggers it.
	 */
	private void onReplayComplete() {
		if (decrementReplayCount() == 0) {
			ConnectionOptions request = connectRequest;
			if (request != null) {
				raiseStateRestored(request);
			}
		}
	}

	/**
	 * Groups the request with others sharing timeout, mode and URL; a null URL uses the client's
	 * request URL, so timeout 0, asynchronous and URL "/req" give the key "0|0/req".
	 */
	private void queueBatch(HandlerContext batch, String url, boolean isSynchronous,
			int timeout) {
		String requestUrl = url == null ? super.getRequestUrl() : url;
		String key = StringUtil.formatArgs("{0}|{1}{2}", IntegerUtil.toText(timeout), 
				isSynchronous ? "1" : "0", requestUrl);
		synchronized (batchesLock) {
			if (!pendingBatchesMap.containsKey(key)) {
				HashMapExtensions.checkNotNull(pendingBatchesMap);
				pendingBatchesMap.put(key,
						new ArrayList<HandlerContext>());
			}
			HashMapExtensions.checkNotNull(pendingBatchesMap);
			pendingBatchesMap.get(key).add(batch);
		}
	}

	/**
	 * Replies can be processed on transport callback threads, so the decrement is done under
	 * replayLock.
	 */
	private int decrementReplayCount() {
		synchronized (replayLock) {
			return --replayCount;
		}
	}

	/**
	 * Only fields present in the advice change the stored interval and reconnect state; absent
	 * ones keep earlier values.
	 */
	private void processAdvice(TransportConfig advice) {
		if (advice.getInterval().isSet())
			interval = advice.getInterval().getValue();
		if (advice.getReconnect().hasValue())
			stateValue = advice.getReconnect();
	}

	private void setSessionId(Uuid value) {
		sessionId = value;
	}

	private void setClientId(Uuid value) {
		clientId = value;
	}

	/**
	 * Defaults auto-rebind to on unless called from inside a callback, raises the request event,
	 * and queues a /meta/bind unless a handler cancelled it. The flush sends only when batching is
	 * enabled and no batch is open.
	 */
	private void performBind(MultiRequest request) throws Exception {
		if (!request.getAutoRebind().isSet()) {
			request.setAutoRebind(new OptionalBoolean(!isInsideCallback()));
		}
		BindRequestArgs requestArgs = new BindRequestArgs();
		requestArgs.setRequest(request);
		if (raiseRequestEvent(onBindRequest, requestArgs, "OnBindRequest")) {
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			HandlerContext messageRequest = new HandlerContext();
			Message message = new Message("/meta/bind");
			message.setValidateJson(false);
			message.setItems(request.getItems());
			message.setExtensions(request.getExtensions());
			messageRequest.setMessage(message);
			messageRequest.setListener(new CompositeCallback<CallResult>() {
				@Override
				public void dispatch(CallResult event) {
					try {
						processBindResponse(event);
					} catch (Exception ex) {
					}
				}
			});
			messageRequest.setAttribute(ArgsKey, request);
			queueBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().isSet() ? request
							.getRequestTimeout().getValue() : 0);
			flushBatches(false);
		}
	}

	/**
	 * Raises the instance complete callback, then the request's own, with the result's exception
	 * attached through reportError.
	 */
	private void raiseDisconnectComplete(ChannelSubscriptions request,
			CallResult result) {
		ErrorMessage args = new ErrorMessage();
		args.reportError(result.getException());
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<ErrorMessage> callback = onDisconnectComplete;
		if (callback != null) {
			raiseEvent(callback,
					args, "Client -> OnDisconnectComplete");
		}
		if (request.getCompleteCallback() != null) {
			raiseEvent(request.getCompleteCallback(), args,
					"Client -> Disconnect -> OnComplete");
		}
	}

	/**
	 * If a socket had opened before, one reopen is attempted, falling back when setup throws; a
	 * socket that never opened goes straight to long polling.
	 */
	private void webSocketOpenFailure(StatusCallback event) throws Exception {
		if (webSocketOpened) {
			if (!openWebSocket()) {
				fallbackToLongPolling();
			}
		} else {
			fallbackToLongPolling();
		}
	}

	/**
	 * Wraps the socket error in a result carrying the handshake's attributes so ArgsKey yields the
	 * connect request; with no messages it takes the stream-failure path in
	 * processConnectStreamResponse.
	 */
	private void webSocketStreamFailure(ErrorState event) throws Exception {
		CallResult response = new CallResult();
		response.setAttributes(connectResponse.snapshot());
		response.setException(new Exception(StringUtil.format(
				"WebSocket stream error. {0}", event.getError().getMessage())));
		processConnectStreamResponse(response);
	}

	private void webSocketOpenSuccess(ResultCallback event) throws Exception {
		// Marks the socket as having opened, so a later open failure retries the socket before
		// falling back.
		webSocketOpened = true;
		completeConnect(connectRequest, connectResponse);
	}

	/**
	 * Exceptions from static handlers go to the base client's unhandled-exception hook and are
	 * logged when that hook does not handle them.
	 */
	private <T extends RequestContext> void raiseStaticEvent(CallbackList<BayeuxClient, T> handler,
			T args, String description) {
		args.setContext(this);
		if (handler != null) {
			try {
				handler.dispatch(this, args);
			} catch (Exception ex) {
				if (!super.raiseUnhandledException(ex)) {
					ExceptionLogger.logUnhandled(ex, StringUtil.format(
							"Client -> {0}", description));
				}
			}
		}
	}

	/**
	 * Builds one synthetic unbind per stored record under recordsLock, then raises the events
	 * after releasing it, so handlers run without that lock held.
	 */
	private void raiseUnbindAll(OperationBase request, CallResult result)
			throws Exception {
		ArrayList<BatchRequest> list = new ArrayList<BatchRequest>();
		synchronized (recordsLock) {
			for (String key : HashMapExtensions.getKeys(bindRecords)) {
				KeyValueParam[] records = new KeyValueParam[1];
				HashMapExtensions.checkNotNull(bindRecords);
				records[0] = bindRecords.get(key);
				BatchRequest unbindRequest = new BatchRequest(records);
				unbindRequest.setRequestUrl(request.getRequestUrl());
				unbindRequest.setSynchronous(request.getSynchronous());
				unbindRequest.setRetry(request.isRetry());
				unbindRequest.setExtensions(getExtensions(result.firstMessage(), request));
				unbindRequest.setAttributes(request.snapshot());
				list.add(unbindRequest);
			}
		}
		for (BatchRequest unbindRequest : list) {
			raiseUnbindSuccess(unbindRequest, result, true);
			raiseUnbindComplete(unbindRequest, result, true);
		}
	}

	private void raiseUnbindSuccess(BatchRequest request,
			CallResult result, boolean paramBoolean) {
		ConnectionResponse args = new ConnectionResponse();
		getUnbindRecords(result.firstMessage(), request);
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<ConnectionResponse> callback = onUnbindSuccess;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnUnbindSuccess");
		}
		if (request.getSuccessCallback() != null) {
			raiseEvent(request.getSuccessCallback(), args, "Client -> Unbind -> OnSuccess");
		}
	}

	/**
	 * A missing message yields an empty DateValue rather than null.
	 */
	private static DateValue getTimestamp(Message message) {
		if (message != null) {
			return message.getTimestamp();
		}
		return new DateValue(null);
	}

	private void raiseUnbindComplete(BatchRequest request,
			CallResult result, boolean paramBoolean) {
		DataResponse args = new DataResponse();
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<DataResponse> callback = onUnbindComplete;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnUnbindComplete");
		}
		if (request.getCompleteCallback() != null) {
			raiseEvent(request.getCompleteCallback(), args, "Client -> Unbind -> OnComplete");
		}
	}

	/**
	 * Builds one synthetic unsubscribe per tag and channel under subscribeLock, then raises
	 * success and complete after releasing it.
	 */
	private void raiseUnsubscribeAll(OperationBase request, CallResult result)
			throws Exception {
		ArrayList<SubscribeRequest2> list = new ArrayList<SubscribeRequest2>();
		synchronized (subscribeLock) {
			for (String tag : HashMapExtensions.getKeys(subscribeRecords)) {
				HashMapExtensions.checkNotNull(subscribeRecords);
				for (String channel : HashMapExtensions.getKeys(subscribeRecords.get(tag))) {
					SubscribeRequest2 unsubscribeRequest = new SubscribeRequest2(
							new String[] { channel }, tag);
					unsubscribeRequest.setRequestUrl(request.getRequestUrl());
					unsubscribeRequest.setSynchronous(request.getSynchronous());
					unsubscribeRequest.setRetry(request.isRetry());
					unsubscribeRequest.setExtensions(getExtensions(result.firstMessage(), request));
					unsubscribeRequest.setAttributes(request.snapshot());
					list.add(unsubscribeRequest);
				}
			}
		}
		for (SubscribeRequest2 unsubscribeRequest : list) {
			raiseUnsubscribeSuccess(unsubscribeRequest, result, true);
			raiseUnsubscribeComplete(unsubscribeRequest, result, true);
		}
	}

	private void raiseUnsubscribeComplete(SubscribeRequest2 request,
			CallResult result, boolean paramBoolean) {
		ConnectionResult args = new ConnectionResult();
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<ConnectionResult> callback = onUnsubscribeComplete;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnUnsubscribeComplete");
		}
		if (request.getCompleteCallback() != null) {
			raiseEvent(request.getCompleteCallback(), args,
					"Client -> Unsubscribe -> OnComplete");
		}
	}

	/**
	 * Treats the client as disconnected whatever the reply says: reports all subscriptions and
	 * binds as removed, clears them, closes both transports ignoring close errors, installs a
	 * fresh request transport for the next connect, and stops batching.
	 */
	private void processDisconnectResponse(CallResult result) throws Exception {
		ChannelSubscriptions request = (ChannelSubscriptions) result
				.getAttribute(ArgsKey);
		DisconnectResponseArgs responseArgs = new DisconnectResponseArgs();
		responseArgs.setRequest(request);
		raiseResponseEvent(onDisconnectResponse,
				responseArgs, "OnDisconnectResponse", result);
		raiseUnsubscribeAll(request, result);
		raiseUnbindAll(request, result);
		synchronized (connectLock) {
			clearBindRecords();
			clearSubscriptions();
			setIsDisconnecting(false);
			setIsConnected(false);
			webSocketOpened = false;
		}
		try {
			if (requestTransfer != null) {
				requestTransfer.close();
			}
			if (streamTransfer != null) {
				streamTransfer.close();
			}
		} catch (Exception ex) {
		}
		requestTransfer = TransportRegistry.getTransport();
		raiseDisconnectComplete(request, result);
		synchronized (batchesLock) {
			batching = false;
		}
		DisconnectEndArgs endArgs = new DisconnectEndArgs();
		endArgs.setRequest(request);
		raiseEndEvent(onDisconnectEnd,
				endArgs,
				"OnDisconnectEnd", result);
	}

	/**
	 * Same flow as performBind for /meta/subscribe: auto-resubscribe defaults to off inside
	 * callbacks, and a cancelled request event queues nothing.
	 */
	private void performSubscribe(SubscribeRequest request) throws Exception {
		if (!request.getAutoResubscribe().isSet()) {
			request.setAutoResubscribe(new OptionalBoolean(!isInsideCallback()));
		}
		QueuedItemSet requestArgs = new QueuedItemSet();
		requestArgs.setRequest(request);
		if (raiseRequestEvent(onSubscribeRequest,
				requestArgs, "OnSubscribeRequest")) {
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			HandlerContext messageRequest = new HandlerContext();
			Message message = new Message("/meta/subscribe");
			message.setValidateJson(false);
			message.setChannels(request.getChannels());
			message.setExtensions(request.getExtensions());
			messageRequest.setMessage(message);
			messageRequest.setListener(new CompositeCallback<CallResult>() {
				@Override
				public void dispatch(CallResult event) {
					try {
						processSubscribeResponse(event);
					} catch (Exception ex) {
					}
				}
			});
			messageRequest.setAttribute(ArgsKey, request);
			queueBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().isSet() ? request
							.getRequestTimeout().getValue() : 0);
			flushBatches(false);
		}
	}

	/**
	 * On failure mirrors processBindResponse. On success the request is saved for replay when
	 * auto-resubscribe is on, the channels are recorded, success and complete are raised, and the
	 * receive callback is registered, which also delivers messages that arrived before it; the end
	 * event follows.
	 */
	private void processSubscribeResponse(CallResult result) throws Exception {
		SubscribeRequest request = (SubscribeRequest) result.getAttribute(ArgsKey);
		QueuedItemBuffer responseArgs = new QueuedItemBuffer();
		responseArgs.setRequest(request);
		raiseResponseEvent(onSubscribeResponse, responseArgs, "OnSubscribeResponse", result);
		Exception exception = result.getException();
		if (exception != null) {
			boolean retry = raiseSubscribeFailure(request, result, false);
			raiseSubscribeComplete(request, result);
			QueuedItemList endArgs = new QueuedItemList();
			endArgs.setRequest(request);
			raiseEndEvent(onSubscribeEnd, endArgs, "OnSubscribeEnd", result);
			if (retry) {
				request.setRetry(true);
				subscribe(request);
			} else if (request.isResubscribe()) {
				onReplayComplete();
			}
		} else {
			if (request.getAutoResubscribe().isSet() && request.getAutoResubscribe().getValue()) {
				synchronized (queueLock) {
					pendingMessages.add(request);
					for (String channel : result.firstMessage().getChannels()) {
						HashMapExtensions.checkNotNull(subscribedChannels);
						subscribedChannels.put(getSubscriptionKey(channel, request.getTag()), request);
					}
				}
			}
			synchronized (receiveLock) {
				for (String channel : result.firstMessage().getChannels()) {
					HashMapExtensions.checkNotNull(subscribeRecordsPending);
					subscribeRecordsPending.put(getSubscriptionKey(channel, request.getTag()), request.snapshot());
				}
			}
			addSubscribeRecords(result.firstMessage().getTag(), result.firstMessage().getChannels());
			raiseSubscribeSuccess(request, result);
			raiseSubscribeComplete(request, result);
			// Registration uses the reply's tag and channels and the request's receive callback,
			// and flushes messages queued for those channels.
			addSubscribeCallbacks(result.firstMessage().getTag(), result.firstMessage().getChannels(), request.getReceiveCallback(), request.snapshot(), interval);
			QueuedItemList endArgs = new QueuedItemList();
			endArgs.setRequest(request);
			raiseEndEvent(onSubscribeEnd, endArgs, "OnSubscribeEnd", result);
			if (request.isResubscribe()) {
				onReplayComplete();
			}
		}
	}

	/**
	 * Validation throws before any event is raised or anything is queued.
	 */
	public BayeuxClient bind(MultiRequest request) throws Exception {
		if ((request.getItems() == null) || (ArrayExtensions.getLength(request.getItems()) == 0)) {
			throw new Exception("records cannot be null.");
		}
		for (KeyValueParam record : request.getItems()) {
			if (record.getKey() == null) {
				throw new Exception("key cannot be null.");
			}
			if (record.getValue() == null) {
				throw new Exception("valueJson cannot be null.");
			}
		}
		performBind(request);
		return this;
	}

	/**
	 * Raised directly because the caller already counts the thread as in a callback; the returned
	 * timeout value of the arguments becomes the interval for the following messages.
	 */
	private int raiseNotify(CompositeCallback<StandardTransferRequest> callback, Message message,
			int interval) {
		StandardTransferRequest args = new StandardTransferRequest(
				message.text, message.bytes, transport, interval);
		args.setExtensions(message.getExtensions());
		args.setTimestamp(getTimestamp(message));
		args.setHandler(this);
		if (callback != null) {
			raiseEventInternal(callback, args,
					"Client -> OnNotify", true);
		}
		return args.getTimeoutMs();
	}

	/**
	 * Delivers one received message. Notify messages tagged fm.server are server actions; other
	 * notify messages go to OnNotify. Otherwise callbacks whose channel text equals the message's
	 * are collected, custom handlers first with empty attribute maps, then subscription callbacks
	 * with their stored maps, and run in order after the locks are released. With no match the
	 * message waits in handshakeQueue under its channel.
	 */
	private int receiveMessage(Message message,
			int interval) throws Exception {
		if (ObjectUtil.equalsSafe(message.getChannel(), "/meta/notify")) {
			if (ObjectUtil.equalsSafe(message.getTag(), "fm.server")) {
				interval = processServerAction(Message.parseMessage(message.getText()), interval);
			} else {
				CompositeCallback<StandardTransferRequest> callback = onNotify;
				if (callback != null) {
					interval = raiseNotify(callback, message, interval);
				}
			}
			return interval;
		}
		ArrayList<CompositeCallback<PublishRequest>> callbacks = new ArrayList<CompositeCallback<PublishRequest>>();
		ArrayList<HashMap<String, Object>> dynamicProperties = new ArrayList<HashMap<String, Object>>();
		synchronized (subscriptionLock) {
			for (String tag : HashMapExtensions.getKeys(subscriptionChannels)) {
				HashMapExtensions.checkNotNull(subscriptionChannels);
				HashMap<String, CompositeCallback<PublishRequest>> channels = subscriptionChannels.get(tag);
				for (String channel : HashMapExtensions.getKeys(channels)) {
					// Matching is exact string equality on the channel; no pattern matching is
					// applied here.
					if (ObjectUtil.equalsSafe(channel, message.getChannelsText())) {
						HashMapExtensions.checkNotNull(channels);
						callbacks.add(channels.get(channel));
						dynamicProperties.add(new HashMap<String, Object>());
					}
				}
			}
		}
		int i;
		synchronized (receiveLock) {
			for (String tag : HashMapExtensions.getKeys(subscribeCallbacks)) {
				HashMapExtensions.checkNotNull(subscribeCallbacks);
				HashMap<String, CompositeCallback<PublishRequest>> channels = subscribeCallbacks.get(tag);
				for (String channel : HashMapExtensions.getKeys(channels)) {
					if (ObjectUtil.equalsSafe(channel, message.getChannelsText())) {
						HashMapExtensions.checkNotNull(channels);
						callbacks.add(channels.get(channel));
						Box<HashMap<String, Object>> collection = new Box<HashMap<String, Object>>(null);
						boolean found = HashMapExtensions.tryGetValue(subscribeRecordsPending,
								getSubscriptionKey(channel, tag), collection);
						HashMap<String, Object> properties = collection.getValue();
						if (!found) {
							properties = new HashMap<String, Object>();
						}
						dynamicProperties.add(properties);
					}
				}
			}
			if (ArrayListExtensions.getCount(callbacks) == 0) {
				Box<ArrayList<Message>> queueHolder = new Box<ArrayList<Message>>(null);
				boolean found = HashMapExtensions.tryGetValue(handshakeQueue,
						message.getChannelsText(), queueHolder);
				ArrayList<Message> queued = queueHolder.getValue();
				if (!found) {
					queued = new ArrayList<Message>();
					HashMapExtensions.checkNotNull(handshakeQueue);
					handshakeQueue.put(message.getChannelsText(), queued);
				}
				queued.add(message);
				return interval;
			}
			// The counter is reused as the loop index below, starting at 0 once receiveLock is
			// released.
			i = 0;
		}
		for (; i < ArrayListExtensions.getCount(callbacks); i++) {
			ArrayListExtensions.checkNotNull(callbacks);
			CompositeCallback<PublishRequest> callback = callbacks.get(i);
			HashMap<String, Object> properties;
			// Both lists grow together, so every callback has a matching attribute map.
			if (i < ArrayListExtensions.getCount(dynamicProperties)) {
				ArrayListExtensions.checkNotNull(dynamicProperties);
				properties = dynamicProperties.get(i);
			} else {
				properties = null;
			}
			interval = raiseSubscribeReceive(callback, properties,
					message, interval);
		}
		return interval;
	}

	/**
	 * Raised directly; counting the thread as in a callback is left to the caller, and the
	 * returned timeout becomes the next interval.
	 */
	private int raiseSubscribeReceive(CompositeCallback<PublishRequest> callback,
			HashMap<String, Object> attributes, Message message,
			int interval) {
		PublishRequest args = new PublishRequest(
				message.getChannel(), message.text, message.bytes,
				transport, interval);
		args.setExtensions(message.getExtensions());
		args.setTimestamp(getTimestamp(message));
		args.setHandler(this);
		args.setAttributes(attributes);
		if (callback != null) {
			raiseEventInternal(callback, args,
					"Client -> Subscribe -> OnReceive", true);
		}
		return args.getTimeoutMs();
	}

	/**
	 * Prefers the reply's channels, falling back to the request's when there is no reply or it
	 * lists none.
	 */
	private static String[] getUnsubscribeChannels(Message message,
			SubscribeRequest2 request) {
		if (message == null) {
			return request.channels;
		}
		if (message.getChannels() == null) {
			return request.channels;
		}
		return message.getChannels();
	}

	private void raiseUnsubscribeSuccess(SubscribeRequest2 request,
			CallResult result, boolean paramBoolean) {
		ChannelListResponse args = new ChannelListResponse();
		args.channels = getUnsubscribeChannels(result.firstMessage(), request);
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<ChannelListResponse> callback = onUnsubscribeSuccess;
		if (callback != null) {
			raiseEvent(callback,
					args, "Client -> OnUnsubscribeSuccess");
		}
		if (request.getSuccessCallback() != null) {
			raiseEvent(request.getSuccessCallback(), args, "Client -> Unsubscribe -> OnSuccess");
		}
	}

	/**
	 * Attaches the result's exception and first message, then raises the static list;
	 * raiseEndEvent below does the same for end events.
	 */
	private <T extends ItemBuffer<?>> void raiseResponseEvent(CallbackList<BayeuxClient, T> handler,
			T args, String description, CallResult response) {
		args.setError(response.getException());
		args.setMessage(response.firstMessage());
		raiseStaticEvent(handler, args, description);
	}

	private <T extends ItemBuffer<?>> void raiseEndEvent(CallbackList<BayeuxClient, T> handler,
			T args, String description, CallResult response) {
		args.setError(response.getException());
		args.setMessage(response.firstMessage());
		raiseStaticEvent(handler, args, description);
	}

	/**
	 * Raises the instance failure callback, then lets the request's own one adjust the retry
	 * decision, as raiseBindFailure does.
	 */
	private boolean raisePublishFailure(MessageRequest request, CallResult result, boolean retry) {
		ErrorDetailResponse args = new ErrorDetailResponse();
		args.errorCode = getPublishChannel(result.firstMessage(), request);
		args.errorDetail = getPublishDataJson(result.firstMessage(), request);
		getPublishDataBytes(result.firstMessage(), request);
		args.setError(result.getException());
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<ErrorDetailResponse> callback = onPublishFailure;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnPublishFailure");
		}
		return request.getErrorCallback() != null ? raiseFailure(request.getErrorCallback(), retry, args,
				"Client -> Publish -> OnFailure") : retry;
	}

	/**
	 * Prefers the reply's channel text, falling back to the request's channel.
	 */
	private static String getPublishChannel(Message message, MessageRequest request) {
		if (message == null) {
			return request.channel;
		}
		if (message.getChannelsText() == null) {
			return request.channel;
		}
		return message.getChannelsText();
	}

	private static byte[] getPublishDataBytes(Message message, MessageRequest request) {
		if (message == null) {
			return request.rawBytes;
		}
		if (message.getBytes() == null) {
			return request.rawBytes;
		}
		return message.getBytes();
	}

	/**
	 * The passed retry is the default retry decision; the callback can change it via setRetry, and
	 * its final value is returned.
	 */
	private <T extends StatusMessage> boolean raiseFailure(CompositeCallback<T> callback,
			boolean retry, T args, String description) {
		args.setRetry(retry);
		raiseEvent(callback, args, description);
		return args.isRetry();
	}

	/**
	 * Counts the thread as in a callback for the duration, so requests made by the handler default
	 * to no automatic replay.
	 */
	private <T> void raiseEvent(CompositeCallback<T> callback, T args, String description) {
		raiseEventInternal(callback, args, description, false);
	}

	// When direct is false, the callback is counted as running on this thread.
	private <T> void raiseEventInternal(CompositeCallback<T> callback,
			T args, String description, boolean direct) {
		// The direct path leaves the in-callback count unchanged.
		if (direct) {
			try {
				callback.dispatch(args);
			} catch (Exception ex) {
				if (!super.raiseUnhandledException(ex)) {
					ExceptionLogger.logUnhandled(ex, description);
				}
			}
		} else {
			String threadId = getThreadId();
			enterCallback(threadId);
			try {
				callback.dispatch(args);
			} catch (Exception ex) {
				if (!super.raiseUnhandledException(ex)) {
					ExceptionLogger.logUnhandled(ex, description);
				}
			} finally {
				exitCallback(threadId);
			}
		}
	}

	/**
	 * Arguments are built only when a handler is set.
	 */
	private void raiseServerBind(Message message) {
		CompositeCallback<Request> callback = onServerBind;
		if (callback != null) {
			Request args = new Request();
			message.getItems();
			args.setExtensions(message.getExtensions());
			args.setTimestamp(message.getTimestamp());
			args.setHandler(this);
			raiseEvent(callback, args,
					"Client -> OnServerBind");
		}
	}

	private void raiseServerUnbind(Message message) {
		CompositeCallback<Reply> callback = onServerUnbind;
		if (callback != null) {
			Reply args = new Reply();
			message.getItems();
			args.setExtensions(message.getExtensions());
			args.setTimestamp(message.getTimestamp());
			args.setHandler(this);
			raiseEvent(callback, args, "Client -> OnServerUnbind");
		}
	}

	private void raiseServerUnsubscribe(Message message) {
		CompositeCallback<HostsMessage> callback = onServerUnsubscribe;
		if (callback != null) {
			HostsMessage args = new HostsMessage();
			args.hosts = message.getChannels();
			args.setExtensions(message.getExtensions());
			args.setTimestamp(message.getTimestamp());
			args.setHandler(this);
			raiseEvent(callback, args, "Client -> OnServerUnsubscribe");
		}
	}

	/**
	 * The instance callback runs before the connect request's own state-restored callback.
	 */
	private void raiseStateRestored(ConnectionOptions request) {
		MessageArgs args = new MessageArgs();
		args.setExtensions(request.getExtensions());
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<MessageArgs> callback = onStateRestored;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnStateRestored");
		}
		if (request.getOnStateRestored() != null) {
			raiseEvent(request.getOnStateRestored(), args, "Client -> Connect -> OnStateRestored");
		}
	}

	/**
	 * Thread ID text keys the in-callback counters.
	 */
	private String getThreadId() {
		return ManagedThread.getCurrentThreadId();
	}

	/**
	 * Every request in the frame receives the same exception through its own listener, which then
	 * runs that request's failure path.
	 */
	private void raiseBatchException(SubscriptionState state, Exception exception) {
		for (HandlerContext request : state.getItems()) {
			CallResult response = new CallResult();
			response.setAttributes(request.snapshot());
			response.setException(exception);
			request.getListener().dispatch(response);
		}
	}

	/**
	 * Increments this thread's counter, so nested callbacks give counts such as 2; exitCallback
	 * reverses it.
	 */
	private void enterCallback(String threadId) {
		synchronized (activeLock) {
			int count = 0;
			if (activeCallbacks.containsKey(threadId)) {
				HashMap map = activeCallbacks;
				HashMapExtensions.checkNotNull(map);
				count = (Integer) map.get(threadId);
			}
			HashMap map = activeCallbacks;
			HashMapExtensions.checkNotNull(map);
			count++;
			map.put(threadId, count);
		}
	}

	/**
	 * Low concurrency mode removes the entry when the count reaches zero; other modes store the
	 * decremented value, leaving zero entries that isInsideCallback treats as outside.
	 */
	private void exitCallback(String threadId) {
		if (ObjectUtil.equalsSafe(super.getConcurrencyMode(), Priority.Low)) {
			synchronized (activeLock) {
				HashMap map = activeCallbacks;
				HashMapExtensions.checkNotNull(map);
				int i = (Integer) map.get(threadId);
				if (i == 1) {
					HashMapExtensions.remove(activeCallbacks, threadId);
				} else {
					HashMap map2 = activeCallbacks;
					HashMapExtensions.checkNotNull(map2);
					map2.put(threadId, i - 1);
				}
			}
		} else {
			synchronized (activeLock) {
				HashMap map = activeCallbacks;
				HashMapExtensions.checkNotNull(map);
				int i = (Integer) map.get(threadId);
				HashMap map2 = activeCallbacks;
				HashMapExtensions.checkNotNull(map2);
				map2.put(threadId, i - 1);
			}
		}
	}

	/**
	 * Handlers cancel by setting the cancel flag; true means the request should proceed.
	 */
	private <T extends ItemSet<?>> boolean raiseRequestEvent(CallbackList<BayeuxClient, T> handler,
			T args, String description) {
		raiseStaticEvent(handler, args, description);
		return !args.getCancel();
	}

	/**
	 * Sets disconnectRequested first so in-flight handshakes and retries see it. If not connected,
	 * or still connecting, it reports success at once without sending, and processConnectResponse
	 * later disconnects; a second disconnect in progress reports failure. Otherwise it marks
	 * disconnecting and queues /meta/disconnect.
	 */
	private void performDisconnect(ChannelSubscriptions request) throws Exception {
		DisconnectRequestArgs requestArgs = new DisconnectRequestArgs();
		requestArgs.setRequest(request);
		if (raiseRequestEvent(onDisconnectRequest,
				requestArgs, "OnDisconnectRequest")) {
			synchronized (connectLock) {
				disconnectRequested = true;
				if (!getIsConnected() || getIsConnecting()) {
					CallResult response = new CallResult();
					response.setAttributes(request.snapshot());
					Message message = new Message("/meta/handshake");
					message.setExtensions(request.getExtensions());
					message.setTimestamp(new DateValue(DateUtils.now()));
					message.setSuccessful(true);
					response.setMessage(message);
					DisconnectResponseArgs responseArgs = new DisconnectResponseArgs();
					responseArgs.setRequest(request);
					raiseResponseEvent(onDisconnectResponse,
							responseArgs, "OnDisconnectResponse", response);
					raiseDisconnectComplete(request, response);
					DisconnectEndArgs endArgs = new DisconnectEndArgs();
					endArgs.setRequest(request);
					raiseEndEvent(onDisconnectEnd,
							endArgs, "OnDisconnectEnd", response);
					return;
				}
				if (getIsDisconnecting()) {
					CallResult response = new CallResult();
					response.setAttributes(request.snapshot());
					Message message = new Message("/meta/handshake");
					message.setExtensions(request.getExtensions());
					message.setTimestamp(new DateValue(DateUtils.now()));
					message.setSuccessful(false);
					message.setError("Client is already disconnecting.");
					response.setMessage(message);
					response.setException(new Exception("Client is already disconnecting."));
					DisconnectResponseArgs responseArgs = new DisconnectResponseArgs();
					responseArgs.setRequest(request);
					raiseResponseEvent(onDisconnectResponse,
							responseArgs, "OnDisconnectResponse", response);
					raiseDisconnectComplete(request, response);
					DisconnectEndArgs endArgs = new DisconnectEndArgs();
					endArgs.setRequest(request);
					raiseEndEvent(onDisconnectEnd,
							endArgs, "OnDisconnectEnd", response);
					return;
				}
				setIsDisconnecting(true);
			}
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			HandlerContext messageRequest = new HandlerContext();
			Message message = new Message("/meta/disconnect");
			message.setExtensions(request.getExtensions());
			messageRequest.setMessage(message);
			messageRequest.setListener(new CompositeCallback<CallResult>() {
				@Override
				public void dispatch(CallResult event) {
					try {
						processDisconnectResponse(event);
					} catch (Exception ex) {
					}
				}
			});
			messageRequest.setAttribute(ArgsKey, request);
			queueBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().isSet() ? request
							.getRequestTimeout().getValue() : 0);
			flushBatches(false);
		}
	}

	// Appends the token, source and cookie-detection parameters to the URL.
	private String buildUrl(String url) {
		// A null or empty URL falls back to the client's request URL.
		if (StringUtil.isNullOrEmpty(url)) {
			url = super.getRequestUrl();
		}
		boolean found = false;
		String key = null;
		// Only in High concurrency mode are results cached. The cache is static, so it is shared
		// by all clients, and it is keyed by the token and the input URL.
		String cacheKey = getSubscriptionKey(url, getToken());
		if (ObjectUtil.equalsSafe(super.getConcurrencyMode(), Priority.High)) {
			synchronized (sessionLock) {
				Box<String> collection = new Box<String>(null);
				found = HashMapExtensions.tryGetValue(BayeuxClient.sessionCache, cacheKey, collection);
				key = collection.getValue();
			}
		}
		if (!found) {
			// Adds the token, the platform name as src and the cookie-detection flag, in that
			// order.
			key = HttpUtil.addQueryToUrl(HttpUtil.addQueryToUrl(HttpUtil.addQueryToUrl(url, "token", getToken()), "src", HttpUrlTransport.platform()), "AspxAutoDetectCookieSupport", "1");
			if (!ObjectUtil.equalsSafe(super.getConcurrencyMode(), Priority.High)) {
				return key;
			}
			synchronized (sessionLock) {
				HashMapExtensions.checkNotNull(sessionCache);
				sessionCache.put(cacheKey, key);
			}
		}
		return key;
	}

	/**
	 * Returns the receive callback chosen by the OnServerSubscribe handler, or null when no
	 * handler is set or it fails.
	 */
	private CompositeCallback<PublishRequest> raiseServerSubscribe(Message message) {
		ChainedResolver<ArgList, CompositeCallback<PublishRequest>> callback = onServerSubscribe;
		if (callback != null) {
			ArgList event = new ArgList();
			event.values = message.getChannels();
			event.setExtensions(message.getExtensions());
			event.setTimestamp(message.getTimestamp());
			event.setHandler(this);
			return raiseFunction(callback, event, "Client -> OnServerSubscribe");
		}
		return null;
	}

	private <T, R> R raiseFunction(ChainedResolver<T, R> callback,
			T event, String description) {
		return raiseFunctionInternal(callback, event, description, false);
	}

	/**
	 * A handler exception yields null on both paths; only the non-direct path counts the thread as
	 * in a callback.
	 */
	private <T, R> R raiseFunctionInternal(ChainedResolver<T, R> callback,
			T event, String description, boolean direct) {
		Object result = null;
		if (direct) {
			try {
				return callback.resolve(event);
			} catch (Exception ex) {
				if (!super.raiseUnhandledException(ex)) {
					ExceptionLogger.logUnhandled(ex, description);
				}
				return null;
			}
		}
		String threadId = getThreadId();
		enterCallback(threadId);
		try {
			result = callback.resolve(event);
		} catch (Exception ex) {
			if (!super.raiseUnhandledException(ex)) {
				ExceptionLogger.logUnhandled(ex, description);
			}
		} finally {
			exitCallback(threadId);
		}
		return (R) result;
	}

	private void clearBindRecords() {
		synchronized (recordsLock) {
			bindRecords.clear();
		}
	}

	/**
	 * Custom handlers in subscriptionChannels are not cleared here, so they survive disconnects.
	 */
	private void clearSubscriptions() {
		synchronized (subscribeLock) {
			subscribeRecords.clear();
		}
		synchronized (receiveLock) {
			subscribeCallbacks.clear();
			subscribeRecordsPending.clear();
		}
	}

	/**
	 * Uses the empty tag.
	 */
	public void setCustomOnReceive(String channel, CompositeCallback<PublishRequest> onReceive) throws Exception {
		setCustomOnReceiveWithTag(channel, StringUtil.empty, onReceive);
	}

	/**
	 * Registers a handler for the channel under the tag, replacing any earlier one, then delivers
	 * messages already waiting for that channel.
	 */
	public void setCustomOnReceiveWithTag(String channel, String tag,
			CompositeCallback<PublishRequest> onReceive) throws Exception {
		if (channel == null) {
			throw new Exception("channel cannot be null.");
		}
		if (onReceive == null) {
			throw new Exception("onReceive cannot be null.");
		}
		if (tag == null) {
			tag = StringUtil.empty;
		}
		synchronized (subscriptionLock) {
			Box<HashMap<String, CompositeCallback<PublishRequest>>> collection = 
					new Box<HashMap<String, CompositeCallback<PublishRequest>>>(null);
			boolean found = HashMapExtensions.tryGetValue(subscriptionChannels,
					tag, collection);
			HashMap<String, CompositeCallback<PublishRequest>> value = collection.getValue();
			if (!found) {
				value = new HashMap<String, CompositeCallback<PublishRequest>>();
				HashMapExtensions.checkNotNull(subscriptionChannels);
				subscriptionChannels.put(tag, value);
			}
			HashMapExtensions.checkNotNull(value);
			value.put(channel, onReceive);
		}
		// Runs after subscriptionLock is released; delivery takes receiveLock itself.
		flushPendingReceives(new String[] { channel }, interval);
	}

	/**
	 * Validates the request, installs a warning-only receive callback when none is given and
	 * defaults a null tag to empty before queueing.
	 */
	public BayeuxClient subscribe(SubscribeRequest request) throws Exception {
		if ((request.getChannels() == null) || (ArrayExtensions.getLength(request.getChannels()) == 0)) {
			throw new Exception("channels cannot be null.");
		}
		if (request.getReceiveCallback() == null) {
			request.setReceiveCallback(new CompositeCallback<PublishRequest>() {
				@Override
				public void dispatch(PublishRequest event) {
					try {
						defaultReceive(event);
					} catch (Exception ex) {
					}
				}
			});
		}
		if (request.getTag() == null) {
			request.setTag(StringUtil.empty);
		}
		performSubscribe(request);
		return this;
	}

	/**
	 * Merges the callback into the instance's stream-failure chain and returns the callback passed
	 * in.
	 */
	public CompositeCallback<Subscription> addOnStreamFailure(
			CompositeCallback<Subscription> callback) {
		onStreamFailure = NodeMerger.merge(onStreamFailure, callback);
		return callback;
	}

	/**
	 * The static add methods merge into lists shared by all instances and return the handler
	 * passed in.
	 */
	public static CallbackList<BayeuxClient, QueuedItemList> addOnSubscribeEnd(
			CallbackList<BayeuxClient, QueuedItemList> handler) {
		onSubscribeEnd = NodeMerger.merge(onSubscribeEnd, handler);
		return handler;
	}

	public static CallbackList<BayeuxClient, QueuedItemSet> addOnSubscribeRequest(
			CallbackList<BayeuxClient, QueuedItemSet> handler) {
		onSubscribeRequest = NodeMerger.merge(onSubscribeRequest, handler);
		return handler;
	}

	public static CallbackList<BayeuxClient, QueuedItemBuffer> addOnSubscribeResponse(
			CallbackList<BayeuxClient, QueuedItemBuffer> handler) {
		onSubscribeResponse = NodeMerger.merge(onSubscribeResponse, handler);
		return handler;
	}

	public static CallbackList<BayeuxClient, SubscribeItemBuffer> addOnUnsubscribeEnd(
			CallbackList<BayeuxClient, SubscribeItemBuffer> handler) {
		onUnsubscribeEnd = NodeMerger.merge(onUnsubscribeEnd, handler);
		return handler;
	}

	public static CallbackList<BayeuxClient, SubscribeItemSet> addOnUnsubscribeRequest(
			CallbackList<BayeuxClient, SubscribeItemSet> handler) {
		onUnsubscribeRequest = NodeMerger.merge(onUnsubscribeRequest, handler);
		return handler;
	}

	public BayeuxClient disconnect() throws Exception {
		// Uses default disconnect arguments.
		disconnectWithArgs(new ChannelSubscriptions());
		return this;
	}

	public BayeuxClient disconnectWithArgs(ChannelSubscriptions request) throws Exception {
		performDisconnect(request);
		return this;
	}

	/**
	 * Ends a batch started with startBatch and sends the queued messages
	 * once no batch is open.
	 */
	public BayeuxClient endBatch() throws Exception {
		boolean flush;
		synchronized (batchLock) {
			batchDepth--;
			if (batchDepth <= 0) {
				batchDepth = 0;
				flush = true;
			} else {
				flush = false;
			}
		}
		// Extra endBatch calls clamp the depth at zero and still flush.
		if (flush) {
			flushBatches(false);
		}
		return this;
	}

	/**
	 * Publishes a message payload under the specified channel.
	 */
	public BayeuxClient publish(MessageRequest request)
			throws Exception {
		// Both checks reject empty strings as well as null.
		if (StringUtil.isNullOrEmpty(request.getChannel())) {
			throw new Exception("channel cannot be null.");
		}
		if (StringUtil.isNullOrEmpty(request.getText())) {
			throw new Exception("dataJson cannot be null.");
		}
		performPublish(request);
		return this;
	}

	/**
	 * Same flow as performBind: the request event can cancel, otherwise a message on the request's
	 * channel is queued and a flush attempted.
	 */
	private void performPublish(MessageRequest request) throws Exception {
		PublishRequestArgs requestArgs = new PublishRequestArgs();
		requestArgs.setRequest(request);
		if (raiseRequestEvent(onPublishRequest, requestArgs,
				"OnPublishRequest")) {
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			HandlerContext messageRequest = new HandlerContext();
			Message message = new Message(request.getChannel());
			message.setValidateJson(false);
			message.setText(request.getText());
			message.setExtensions(request.getExtensions());
			messageRequest.setMessage(message);
			messageRequest.setListener(new CompositeCallback<CallResult>() {
				@Override
				public void dispatch(CallResult event) {
					try {
						processPublishResponse(event);
					} catch (Exception ex) {
					}
				}
			});
			messageRequest.setAttribute(ArgsKey, request);
			queueBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().isSet() ? request.getRequestTimeout().getValue()
							: 0);
			flushBatches(false);
		}
	}

	/**
	 * Publishes are not saved for replay; a retry chosen by the failure callback republishes the
	 * same request, which is validated again.
	 */
	private void processPublishResponse(CallResult result) throws Exception {
		MessageRequest request = (MessageRequest) result.getAttribute(ArgsKey);
		PublishResponseArgs responseArgs = new PublishResponseArgs();
		responseArgs.setRequest(request);
		raiseResponseEvent(onPublishResponse, responseArgs,
				"OnPublishResponse", result);
		if (result.getException() != null) {
			boolean retry = raisePublishFailure(request,
					result, false);
			raisePublishComplete(request, result);
			PublishEndArgs endArgs = new PublishEndArgs();
			endArgs.setRequest(request);
			raiseEndEvent(onPublishEnd,
					endArgs, "OnPublishEnd", result);
			if (retry) {
				request.setRetry(true);
				publish(request);
			}
		} else {
			raisePublishSuccess(request, result);
			raisePublishComplete(request, result);
			PublishEndArgs endArgs = new PublishEndArgs();
			endArgs.setRequest(request);
			raiseEndEvent(onPublishEnd,
					endArgs, "OnPublishEnd", result);
		}
	}

	private void raisePublishComplete(MessageRequest request, CallResult result) {
		CompletionArgs args = new CompletionArgs();
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<CompletionArgs> callback = onPublishComplete;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnPublishComplete");
		}
		if (request.getCompleteCallback() != null) {
			raiseEvent(request.getCompleteCallback(), args, "Client -> Publish -> OnComplete");
		}
	}

	/**
	 * Prefers the reply's text, falling back to the request's text.
	 */
	private static String getPublishDataJson(Message message, MessageRequest request) {
		if (message == null) {
			return request.text;
		}
		if (message.getText() == null) {
			return request.text;
		}
		return message.getText();
	}

	/**
	 * Timer entry point that unpacks the state built in processConnectResponse.
	 */
	private void retryConnectCallback(Object stateObject) throws Exception {
		AdviceHolder state = (AdviceHolder) stateObject;
		retryConnect(state.getRequest(), state.getBackoff());
	}

	/**
	 * Counts the attempt and remembers the backoff for the next policy call; the retry flag lets
	 * performConnect drop it if a disconnect was requested.
	 */
	private void retryConnect(ConnectionOptions request, int backoff) throws Exception {
		reconnectAttempts++;
		lastBackoff = backoff;
		request.setRetry(true);
		connect(request);
	}

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param requestUrl
	 *            The destination URL of short-lived requests.
	 * @param streamRequestUrl
	 *            The destination URL of a long-lived connection stream.
	 */
	public BayeuxClient(String requestUrl, String streamRequestUrl)
			throws Exception {
		this();
		super.setRequestUrl(requestUrl);
		setStreamRequestUrl(streamRequestUrl);
	}

	/**
	 * Uses the same URL for requests and the stream.
	 */
	public BayeuxClient(String url) throws Exception {
		this(url, url);
	}

	/**
	 * Channel and text come from the reply when it has them, otherwise from the request.
	 */
	private void raisePublishSuccess(MessageRequest request, CallResult result) {
		BindResponse args = new BindResponse();
		args.channel = getPublishChannel(result.firstMessage(),
				request);
		args.dataJson = getPublishDataJson(result.firstMessage(), request);
		getPublishDataBytes(result.firstMessage(), request);
		args.setExtensions(getExtensions(result.firstMessage(),
				request));
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<BindResponse> callback = onPublishSuccess;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnPublishSuccess");
		}
		if (request.getSuccessCallback() != null) {
			raiseEvent(request.getSuccessCallback(), args, "Client -> Publish -> OnSuccess");
		}
	}

	public boolean unsetCustomOnReceive(String channel) throws Exception {
		return unsetCustomOnReceiveWithTag(channel, StringUtil.empty);
	}

	/**
	 * Returns true only when the tag had a handler for the channel; an emptied tag map is removed.
	 */
	public boolean unsetCustomOnReceiveWithTag(String channel, String tag)
			throws Exception {
		if (channel == null) {
			throw new Exception("channel cannot be null.");
		}
		if (tag == null)
			tag = StringUtil.empty;
		synchronized (subscriptionLock) {
			Box<HashMap<String, CompositeCallback<PublishRequest>>> collection = new Box<HashMap<String, CompositeCallback<PublishRequest>>>(null);
			boolean found = HashMapExtensions.tryGetValue(subscriptionChannels,
					tag, collection);
			HashMap<String, CompositeCallback<PublishRequest>> value = collection.getValue();
			if (found) {
				if (HashMapExtensions.remove(value, channel)) {
					if (HashMapExtensions.getCount(value) == 0) {
						HashMapExtensions.remove(subscriptionChannels, tag);
					}
					return true;
				}
				return false;
			}
			return false;
		}
	}

	/**
	 * Starts a batch; messages are queued until the matching endBatch.
	 */
	public BayeuxClient startBatch() {
		synchronized (batchLock) {
			// Calls nest; each must be matched by endBatch before queued requests are sent.
			batchDepth++;
			return this;
		}
	}

	public boolean isBatching() {
		synchronized (batchLock) {
			return batchDepth > 0;
		}
	}

	public void setStreamRequestUrl(String url) throws Exception {
		if (url == null) {
			throw new Exception("Stream request URL cannot be null.");
		}
		// Null is rejected; other values are stored after HttpUtil.processUrl.
		streamRequestUrl = HttpUtil.processUrl(url);
	}

	public boolean getDisableWebSockets() {
		return disableWebSockets;
	}

	public void setDisableWebSockets(boolean value) {
		// Read at each connect, when the handshake transport list is built.
		disableWebSockets = value;
	}

	public OptionalBoolean getSynchronous() {
		return synchronous;
	}

	public void setSynchronous(OptionalBoolean value) {
		synchronous = value;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		token = value;
	}

	public Uuid getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(Uuid value) {
		instanceId = value;
	}

	public Uuid getClientId() {
		return clientId;
	}

	public Uuid getSessionId() {
		return sessionId;
	}

	public BayeuxClient connect(ConnectionOptions request) throws Exception {
		performConnect(request);
		return this;
	}

	/**
	 * Raises the request event, then under connectLock drops retries after a disconnect request,
	 * clears that request and rejects a client already connecting or connected with a synthetic
	 * failure. It then builds the handshake with the allowed transports and sends it directly,
	 * since batching is not enabled until a connect completes.
	 */
	private void performConnect(ConnectionOptions request) throws Exception {
		ConnectRequestArgs requestArgs = new ConnectRequestArgs();
		requestArgs.setRequest(request);
		if (raiseRequestEvent(onConnectRequest,
				requestArgs, "OnConnectRequest")) {
			int timeout;
			synchronized (connectLock) {
				if (disconnectRequested && (request.isRetry() || request.isReconnecting())) {
					return;
				}
				timeout = 0;
				disconnectRequested = false;
				if (getIsConnecting() || getIsConnected()) {
					String connectStatus;
					if (getIsConnecting()) {
						connectStatus = "Client is already connecting.";
					} else {
						connectStatus = "Client is already connected.";
					}
					CallResult result = new CallResult();
					result.setAttributes(request.snapshot());
					Message message = new Message("/meta/handshake");
					message.setExtensions(request.getExtensions());
					message.setTimestamp(new DateValue(DateUtils.now()));
					message.setSuccessful(false);
					message.setError(connectStatus);
					result.setMessage(message);
					result.setException(new Exception(connectStatus));
					ConnectResponseArgs responseArgs = new ConnectResponseArgs();
					responseArgs.setRequest(request);
					raiseResponseEvent(onConnectResponse, responseArgs,
							"OnConnectResponse", result);
					raiseConnectFailure(request, result, false);
					raiseConnectComplete(request, result);
					ConnectEndArgs endArgs = new ConnectEndArgs();
					endArgs.setRequest(request);
					raiseEndEvent(onConnectEnd, endArgs,
							"OnConnectEnd", result);
					return;
				}
				setIsConnecting(true);
			}
			connectRequest = request;
			// WebSocket is offered first, then LongPolling; with WebSockets disabled the list is
			// just [LongPolling].
			ArrayList<TransportType> transportList = new ArrayList<TransportType>();
			if (!getDisableWebSockets()) {
				transportList.add(TransportType.WebSocket);
			}
			transportList.add(TransportType.LongPolling);
			allowedTransports = transportList.toArray(new TransportType[0]);
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			HandlerContext messageRequest = new HandlerContext();
			Message template = new Message("/meta/handshake");
			template.setMinimumVersion(minimumVersion);
			template.setVersion(defaultVersion);
			template.setTransportTypes(allowedTransports);
			template.setExtensions(request.getExtensions());
			messageRequest.setMessage(template);
			messageRequest.setListener(new CompositeCallback<CallResult>() {
				@Override
				public void dispatch(CallResult event) {
					try {
						processConnectResponse(event);
					} catch (Exception ex) {
					}
				}
			});
			if (request.getLastClientId().hasValue() && request.getLastSessionId().hasValue()) {
				messageRequest.getMessage().setLastClientId(request.getLastClientId());
				messageRequest.getMessage().setLastSessionId(request.getLastSessionId());
			}
			messageRequest.setAttribute(ArgsKey, request);
			// Sent straight through sendBatch rather than queued, because queued requests wait
			// until a connect completes.
			sendBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().isSet() ? request
							.getRequestTimeout().getValue() : timeout);
		}
	}

	/**
	 * A one-item frame; a lone /meta/connect here is what sendBatches treats as a stream poll.
	 */
	private void sendBatch(HandlerContext request, String url, boolean isSynchronous, int timeout) throws Exception {
		sendBatches(new HandlerContext[] { request }, url, isSynchronous, timeout);
	}

	/**
	 * Builds the next stream poll with the negotiated transport and the acknowledgement flag, and
	 * always sends it asynchronously to the stream URL with the stream timeout.
	 */
	private void sendConnect(ConnectionOptions request, boolean receivedMessages) throws Exception {
		HandlerContext messageRequest = new HandlerContext();
		Message message = new Message("/meta/connect");
		message.setTransportType(new TransportTypeHolder(transport));
		message.setAck(new OptionalBoolean(receivedMessages));
		messageRequest.setMessage(message);
		messageRequest.setListener(new CompositeCallback<CallResult>() {
			@Override
			public void dispatch(CallResult event) {
				try {
					processConnectStreamResponse(event);
				} catch (Exception ex) {
				}
			}
		});
		messageRequest.setAttribute(ArgsKey, request);
		sendBatch(messageRequest, getStreamRequestUrl(), false, 0);
	}

	/**
	 * Timer entry point for a delayed poll from scheduleConnect.
	 */
	private void sendConnectCallback(Object stateObject) throws Exception {
		BindingHolder state = (BindingHolder) stateObject;
		sendConnect(state.getRequest(), state.hasReceivedMessages());
	}

	/**
	 * Switches to a long-polling stream transport from the registry and completes the connect.
	 */
	private void fallbackToLongPolling() throws Exception {
		transport = TransportType.LongPolling;
		streamTransfer = TransportRegistry.getTransport();
		completeConnect(connectRequest, connectResponse);
	}

	/**
	 * Takes 8 characters starting 12 from the end of the decimal tick count; for an 18-digit count
	 * that is characters 6 through 13.
	 */
	public static String generateToken() {
		String ticks = Converter.toText(DateUtils.toTicks(DateUtils.now()));
		return StringUtil.substring(ticks, StringUtil.length(ticks) - 12, 8);
	}

	/**
	 * Success and complete use the stored connect request and response; the end event uses the
	 * arguments. Events are raised before batching is enabled, so requests made by their handlers
	 * are queued and sent by this flush, and then the first stream poll starts without
	 * acknowledgement.
	 */
	private void completeConnect(ConnectionOptions request, CallResult response) throws Exception {
		raiseConnectSuccess(connectRequest, connectResponse);
		raiseConnectComplete(connectRequest, connectResponse);
		ConnectEndArgs endArgs = new ConnectEndArgs();
		endArgs.setRequest(request);
		raiseEndEvent(onConnectEnd, endArgs, "OnConnectEnd", response);
		flushBatches(true);
		sendConnect(connectRequest, false);
	}

	/**
	 * Handlers can replace the connect arguments, which are returned through the holder along with
	 * the retry decision.
	 */
	private boolean raiseStreamFailure(ConnectionOptions request, CallResult response, boolean retry,
			Box<ConnectionOptions> connectArgsHolder) {
		Subscription args = new Subscription();
		args.setError(response.getException());
		args.setExtensions(getExtensions(response.firstMessage(), request));
		args.setTimestamp(getTimestamp(response.firstMessage()));
		args.setHandler(this);
		args.setConnectArgs(request);
		args.setAttributes(request.snapshot());
		CompositeCallback<Subscription> callback = onStreamFailure;
		if (callback != null) {
			raiseEvent(callback,
					args, "Client -> OnStreamFailure");
		}
		boolean result = request.getOnStreamFailure() != null ? raiseFailure(request.getOnStreamFailure(), retry, args,
				"Client -> Connect -> OnStreamFailure") : retry;
		connectArgsHolder.setValue(args.getConnectArgs());
		return result;
	}

	/**
	 * The request's error callback, when set, can change the retry decision that is returned.
	 */
	private boolean raiseConnectFailure(ConnectionOptions request,
			CallResult response, boolean retry) {
		ErrorAckResponse args = new ErrorAckResponse();
		args.setError(response.getException());
		args.setExtensions(getExtensions(response.firstMessage(), request));
		args.setReconnecting(request.isReconnecting());
		args.setTimestamp(getTimestamp(response.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<ErrorAckResponse> callback = onConnectFailure;
		if (callback != null) {
			raiseEvent(callback,
					args, "Client -> OnConnectFailure");
		}
		return request.getOnError() != null ? raiseFailure(request.getOnError(), retry, args,
				"Client -> Connect -> OnFailure") : retry;
	}

	/**
	 * Prefers the reply's channels, falling back to the request's channels.
	 */
	private static String[] getSubscribeChannels(Message message, SubscribeRequest subscription) {
		if (message == null) {
			return subscription.channels;
		}
		if (message.getChannels() == null) {
			return subscription.channels;
		}
		return message.getChannels();
	}

	/**
	 * Reply extensions take precedence; the request's are used only when there is no reply
	 * message.
	 */
	private static PropertyStore getExtensions(Message message, MessageBase item) {
		if (message != null) {
			return message.getExtensions();
		}
		return item.getExtensions();
	}

	/**
	 * Prefers the reply's items, falling back to the request's; getUnbindRecords below does the
	 * same for unbinds.
	 */
	private static KeyValueParam[] getBindRecords(Message message, MultiRequest request) {
		if (message == null) {
			return request.items;
		}
		if (message.getItems() == null) {
			return request.items;
		}
		return message.getItems();
	}

	private static KeyValueParam[] getUnbindRecords(Message message, BatchRequest request) {
		if (message == null) {
			return request.items;
		}
		if (message.getItems() == null) {
			return request.items;
		}
		return message.getItems();
	}

	/**
	 * Reports the transport in use after negotiation and any WebSocket fallback.
	 */
	private void raiseConnectSuccess(ConnectionOptions request,
			CallResult response) {
		TransportOptions args = new TransportOptions();
		args.setExtensions(getExtensions(response.firstMessage(), request));
		args.setTransport(transport);
		args.setReconnecting(request.isReconnecting());
		args.setTimestamp(getTimestamp(response.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<TransportOptions> callback = onConnectSuccess;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnConnectSuccess");
		}
		if (request.getOnSuccess() != null) {
			raiseEvent(request.getOnSuccess(), args, "Client -> Connect -> OnSuccess");
		}
	}

	private void raiseConnectComplete(ConnectionOptions request,
			CallResult result) {
		CloseResponse args = new CloseResponse();
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setReconnecting(request.isReconnecting());
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<CloseResponse> callback = onConnectComplete;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnConnectComplete");
		}
		if (request.getOnComplete() != null) {
			raiseEvent(request.getOnComplete(), args,
					"Client -> Connect -> OnComplete");
		}
	}

	/**
	 * Raises the instance complete callback, then the request's own one.
	 */
	private void raiseSubscribeComplete(SubscribeRequest request, CallResult result) {
		Handshake args = new Handshake();
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setResubscribe(request.isResubscribe());
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<Handshake> callback = onSubscribeComplete;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnSubscribeComplete");
		}
		if (request.getCompleteCallback() != null) {
			raiseEvent(request.getCompleteCallback(), args, "Client -> Subscribe -> OnComplete");
		}
	}

	/**
	 * The request's error callback, when set, can change the retry decision that is returned.
	 */
	private boolean raiseSubscribeFailure(SubscribeRequest request, CallResult result, boolean retry) {
		ListResponse args = new ListResponse();
		args.items = getSubscribeChannels(result.firstMessage(), request);
		args.setError(result.getException());
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setResubscribe(request.isResubscribe());
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<ListResponse> callback = onSubscribeFailure;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnSubscribeFailure");
		}
		return request.getErrorCallback() != null ? raiseFailure(request.getErrorCallback(), retry, args, "Client -> Subscribe -> OnFailure") : retry;
	}

	/**
	 * Channels come from the reply when present, otherwise from the request.
	 */
	private void raiseSubscribeSuccess(SubscribeRequest request, CallResult result) {
		StringListMessage args = new StringListMessage();
		args.values = getSubscribeChannels(result.firstMessage(), request);
		args.setExtensions(getExtensions(result.firstMessage(), request));
		args.setResubscribe(request.isResubscribe());
		args.setTimestamp(getTimestamp(result.firstMessage()));
		args.setHandler(this);
		args.setAttributes(request.snapshot());
		CompositeCallback<StringListMessage> callback = onSubscribeSuccess;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnSubscribeSuccess");
		}
		if (request.getSuccessCallback() != null) {
			raiseEvent(request.getSuccessCallback(), args, "Client -> Subscribe -> OnSuccess");
		}
	}

	// Key of a subscription: the tag length and tag, followed by the channel.
	private static String getSubscriptionKey(String channel, String tag) {
		if (tag == null) {
			return StringUtil.format("-1|{0}", channel);
		}
		// The length prefix keeps keys distinct: tag "ab" with channel "/c" gives "2|ab/c", tag
		// "a" with channel "b/c" gives "1|ab/c", and a null tag gives "-1|" plus the channel.
		return StringUtil.formatArgs("{0}|{1}{2}",
				IntegerUtil.toText(StringUtil.length(tag)), tag,
				channel);
	}
}
