package app.bayeux;

import app.WebSocketStreamFailureArgs;

import java.util.ArrayList;
import java.util.HashMap;

public class BayeuxClient extends BaseClient {

	private static String ArgsKey = "fm.args";
	private static String defaultVersion = "1.0";
	private static String minimumVersion = "1.0";
	/**
	 * These handlers are static, so they fire for every client instance. Handlers receive the
	 * client that raised them as the sender.
	 */
	private static app.EventHandler<BayeuxClient, BindEndArgs> onBindEnd;
	private static app.EventHandler<BayeuxClient, BindRequestArgs> onBindRequest;
	private static app.EventHandler<BayeuxClient, BindResponseArgs> onBindResponse;
	private static app.EventHandler<BayeuxClient, ConnectEndArgs> onConnectEnd;
	private static app.EventHandler<BayeuxClient, ConnectRequestArgs> onConnectRequest;
	private static app.EventHandler<BayeuxClient, ConnectResponseArgs> onConnectResponse;
	private static app.EventHandler<BayeuxClient, DisconnectEndArgs> onDisconnectEnd;
	private static app.EventHandler<BayeuxClient, DisconnectRequestArgs> onDisconnectRequest;
	private static app.EventHandler<BayeuxClient, DisconnectResponseArgs> onDisconnectResponse;
	private static app.EventHandler<BayeuxClient, PublishEndArgs> onPublishEnd;
	private static app.EventHandler<BayeuxClient, PublishRequestArgs> onPublishRequest;
	private static app.EventHandler<BayeuxClient, PublishResponseArgs> onPublishResponse;
	private static app.EventHandler<BayeuxClient, SubscribeEndArgs> onSubscribeEnd;
	private static app.EventHandler<BayeuxClient, SubscribeRequestArgs> onSubscribeRequest;
	private static app.EventHandler<BayeuxClient, SubscribeResponseArgs> onSubscribeResponse;
	private static app.EventHandler<BayeuxClient, UnsubscribeEndArgs> onUnsubscribeEnd;
	private static app.EventHandler<BayeuxClient, UnsubscribeRequestArgs> onUnsubscribeRequest;
	private static String stateKey = "fm.state";
	// Cache of request URLs with their query parameters appended.
	private static HashMap<String, String> sessionCache = new HashMap<String, String>();
	/**
	 * Guards sessionCache, which is shared by all instances.
	 */
	private static Object sessionLock = new Object();

	private MessageTransfer streamTransfer;
	private boolean disableWebSockets;
	private app.Guid instanceId;
	private boolean connected;
	private boolean connecting;
	private boolean disconnecting;
	private String token;
	private app.Action1<BindCompleteArgs> onBindComplete;
	private app.Action1<BindFailureArgs> onBindFailure;
	private app.Action1<BindSuccessArgs> onBindSuccess;
	private app.Action1<ConnectCompleteArgs> onConnectComplete;
	private app.Action1<ConnectFailureArgs> onConnectFailure;
	private app.Action1<ConnectSuccessArgs> onConnectSuccess;
	private app.Action1<DisconnectCompleteArgs> onDisconnectComplete;
	private app.Action1<NotifyReceiveArgs> onNotify;
	private app.Action1<PublishCompleteArgs> onPublishComplete;
	private app.Action1<PublishFailureArgs> onPublishFailure;
	private app.Action1<PublishSuccessArgs> onPublishSuccess;
	private app.Action1<ServerBindArgs> onServerBind;
	private app.Function1<ServerSubscribeArgs, app.Action1<SubscribeReceiveArgs>> onServerSubscribe;
	private app.Action1<ServerUnbindArgs> onServerUnbind;
	private app.Action1<ServerUnsubscribeArgs> onServerUnsubscribe;
	private app.Action1<StateRestoredArgs> onStateRestored;
	private app.Action1<StreamFailureArgs> onStreamFailure;
	private app.Action1<SubscribeCompleteArgs> onSubscribeComplete;
	private app.Action1<SubscribeFailureArgs> onSubscribeFailure;
	private app.Action1<SubscribeSuccessArgs> onSubscribeSuccess;
	private app.Action1<UnbindCompleteArgs> onUnbindComplete;
	private app.Action1<UnbindSuccessArgs> onUnbindSuccess;
	private app.Action1<UnsubscribeCompleteArgs> onUnsubscribeComplete;
	private app.Action1<UnsubscribeSuccessArgs> onUnsubscribeSuccess;
	private String streamRequestUrl;
	private app.Guid clientId;
	private int serverTimeout;
	private app.Guid sessionId;
	private ConnectionType transport = ConnectionType.LongPolling;
	private NullableReconnect stateValue = new NullableReconnect();
	private app.NullableBoolean synchronous = new app.NullableBoolean();
	private volatile boolean disconnectRequested = false;
	private int messageId = 0;
	private int lastBackoff = 0;
	private int reconnectAttempts = -1;
	// Nesting depth of running callbacks, per thread.
	private app.util.CounterMap activeCallbacks = new app.util.CounterMap();
	private Object activeLock = new Object();
	private int interval = 0;
	private ConnectArgs connectRequest;
	private ResponseArgs connectResponse;
	private Object queueLock;
	// Bind and subscribe requests that are replayed after a new handshake.
	private ArrayList<ExtensibleArgs> pendingMessages;
	private HashMap<String, BindArgs> persistedBinds;
	private HashMap<String, SubscribeArgs> subscribedChannels;
	private Object recordsLock;
	private HashMap<String, Record> bindRecords;
	private Object subscribeLock;
	private HashMap<String, HashMap<String, Object>> subscribeRecords;
	private Object receiveLock;
	private HashMap<String, HashMap<String, app.Action1<SubscribeReceiveArgs>>> subscribeCallbacks;
	private HashMap<String, HashMap<String, Object>> subscribeRecordsPending;
	// Received messages waiting for a receive callback on their channel.
	private HashMap<String, ArrayList<Message>> handshakeQueue;
	private Object subscriptionLock;
	private HashMap<String, HashMap<String, app.Action1<SubscribeReceiveArgs>>> subscriptionChannels;
	private Object connectLock;
	private Object batchesLock;
	private boolean batching;
	private HashMap<String, ArrayList<MessageRequest>> pendingBatchesMap;
	private ConnectionType[] allowedTransports;
	private int batchDepth;
	private Object batchLock;
	private int replayCount;
	private Object replayLock;
	private boolean webSocketOpened;
	private Object messageIdLock;
	private MessageTransfer requestTransfer;

	private BayeuxClient() {
		stateValue = new NullableReconnect(null);
		connectRequest = null;
		connectResponse = null;
		queueLock = new Object();
		pendingMessages = new ArrayList<ExtensibleArgs>();
		persistedBinds = new HashMap<String, BindArgs>();
		subscribedChannels = new HashMap<String, SubscribeArgs>();
		recordsLock = new Object();
		bindRecords = new HashMap<String, Record>();
		subscribeLock = new Object();
		subscribeRecords = new HashMap<String, HashMap<String, Object>>();
		receiveLock = new Object();
		subscribeCallbacks = new HashMap<String, HashMap<String, app.Action1<SubscribeReceiveArgs>>>();
		subscribeRecordsPending = new HashMap<String, HashMap<String, Object>>();
		handshakeQueue = new HashMap<String, ArrayList<Message>>();
		subscriptionLock = new Object();
		subscriptionChannels = new HashMap<String, HashMap<String, app.Action1<SubscribeReceiveArgs>>>();
		connectLock = new Object();
		batchesLock = new Object();
		batching = false;
		pendingBatchesMap = new HashMap<String, ArrayList<MessageRequest>>();
		allowedTransports = new ConnectionType[0];
		transport = ConnectionType.LongPolling;
		batchDepth = 0;
		batchLock = new Object();
		replayCount = 0;
		replayLock = new Object();
		webSocketOpened = false;
		messageIdLock = new Object();
		// The client starts asynchronous, with WebSockets disabled, a fresh token and a new
		// instance id.
		setSynchronous(new app.NullableBoolean(false));
		setToken(generateToken());
		setInstanceId(app.Guid.newGuid());
		setDisableWebSockets(true);
		requestTransfer = MessageTransferFactory.getHttpTransfer();
	}

	/**
	 * Counts above zero mean the current thread is running a client callback. Zero entries can
	 * remain outside Low concurrency mode, and they read as not inside a callback.
	 */
	private boolean isInsideCallback() {
		String threadId = getThreadId();
		synchronized (activeLock) {
			if (activeCallbacks.containsKey(threadId)) {
				HashMap map = activeCallbacks;
				app.HashMapExtensions.checkNotNull(map);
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
		// For example, a request timeout of 15000 ms and a server timeout of 25000 ms give 40000
		// ms.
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
	 * Order of precedence: the request's own setting, then the client default, then false. The
	 * constructor sets the client default to false.
	 */
	boolean resolveSynchronous(app.NullableBoolean input) {
		if (input.hasValue())
			return input.getValue();
		if (getSynchronous().hasValue())
			return getSynchronous().getValue();
		return false;
	}

	private int processServerAction(Message message, int interval) throws Exception {
		if (app.Global.areEqual(message.getBayeuxChannel(), "/meta/bind")) {
			addBindRecords(message.getRecords());
			raiseServerBind(message);
			return interval;
		}
		if (app.Global.areEqual(message.getBayeuxChannel(), "/meta/unbind")) {
			removeBindRecords(message.getRecords());
			raiseServerUnbind(message);
			return interval;
		}
		// Server subscribe records are added before the callback is asked for a receiver. If
		// OnServerSubscribe returns null or is not set, an exception is thrown after that.
		if (app.Global.areEqual(message.getBayeuxChannel(), "/meta/subscribe")) {
			addSubscribeRecords(message.getTag(), message.getChannels());
			app.Action1<SubscribeReceiveArgs> onReceive = raiseServerSubscribe(message);
			if (onReceive == null) {
				throw new Exception(
						app.StringUtil.format("The server subscribed the client to [{0}], but the client did not supply a callback to handle received messages. A callback must be specified in the client's OnServerSubscribe event.",
								app.StringUtil.join(", ", message.getChannels())));
			}
			// Registering the receiver also delivers any messages already queued for these
			// channels, so the interval they return is passed back.
			return addSubscribeCallbacks(message.getTag(), message.getChannels(), onReceive, message.getDynamicProperties(), interval);
		}
		if (app.Global.areEqual(message.getBayeuxChannel(), "/meta/unsubscribe")) {
			removeSubscribeRecords(message.getTag(), message.getChannels());
			raiseServerUnsubscribe(message);
			removeSubscribeCallbacks(message.getTag(), message.getChannels());
		}
		return interval;
	}

	private void addBindRecords(Record[] records) {
		synchronized (recordsLock) {
			for (Record record : records) {
				app.HashMapExtensions.checkNotNull(bindRecords);
				bindRecords.put(record.getKey(), record);
			}
		}
	}

	private void removeBindRecords(Record[] records) {
		synchronized (recordsLock) {
			for (Record record : records) {
				app.HashMapExtensions.remove(bindRecords, record.getKey());
			}
		}
	}

	private void addSubscribeRecords(String tag, String[] channels) {
		synchronized (subscribeLock) {
			app.Holder<HashMap<String, Object>> collection = new app.Holder<HashMap<String, Object>>(null);
			boolean found = app.HashMapExtensions.tryGetValue(subscribeRecords, tag, collection);
			HashMap<String, Object> value = collection.getValue();
			if (!found) {
				value = new HashMap<String, Object>();
				app.HashMapExtensions.checkNotNull(subscribeRecords);
				subscribeRecords.put(tag, value);
			}
			for (String channel : channels) {
				if (!value.containsKey(channel)) {
					app.HashMapExtensions.checkNotNull(value);
					value.put(channel, new Object());
				}
			}
		}
	}

	private void removeSubscribeRecords(String tag, String[] channels) {
		synchronized (subscribeLock) {
			app.Holder<HashMap<String, Object>> collection = new app.Holder<HashMap<String, Object>>(null);
			boolean found = app.HashMapExtensions.tryGetValue(subscribeRecords, tag, collection);
			HashMap<String, Object> value = collection.getValue();
			if (found) {
				for (String channel : channels) {
					app.HashMapExtensions.remove(value, channel);
				}
				if (app.HashMapExtensions.getCount(value) == 0) {
					app.HashMapExtensions.remove(subscribeRecords, tag);
				}
			}
		}
	}

	private void removeSubscribeCallbacks(String tag, String[] channels) {
		synchronized (receiveLock) {
			app.Holder<HashMap<String, app.Action1<SubscribeReceiveArgs>>> collection = new app.Holder<HashMap<String, app.Action1<SubscribeReceiveArgs>>>(null);
			boolean found = app.HashMapExtensions.tryGetValue(subscribeCallbacks, tag, collection);
			HashMap<String, app.Action1<SubscribeReceiveArgs>> value = collection.getValue();
			if (found) {
				for (String channel : channels) {
					app.HashMapExtensions.remove(value, channel);
					app.HashMapExtensions.remove(subscribeRecordsPending, getSubscriptionKey(channel, tag));
				}
				if (app.HashMapExtensions.getCount(value) == 0) {
					app.HashMapExtensions.remove(subscribeCallbacks, tag);
				}
			}
		}
	}

	private int addSubscribeCallbacks(String tag, String[] channels,
			app.Action1<SubscribeReceiveArgs> onReceive, HashMap<String, Object> extension,
			int interval) throws Exception {
		synchronized (receiveLock) {
			app.Holder<HashMap<String, app.Action1<SubscribeReceiveArgs>>> collection = new app.Holder<HashMap<String, app.Action1<SubscribeReceiveArgs>>>(null);
			boolean found = app.HashMapExtensions.tryGetValue(subscribeCallbacks, tag, collection);
			HashMap<String, app.Action1<SubscribeReceiveArgs>> value = collection.getValue();
			if (!found) {
				value = new HashMap<String, app.Action1<SubscribeReceiveArgs>>();
				app.HashMapExtensions.checkNotNull(subscribeCallbacks);
				subscribeCallbacks.put(tag, value);
			}
			for (String channel : channels) {
				app.HashMapExtensions.checkNotNull(value);
				value.put(channel, onReceive);
				app.HashMapExtensions.checkNotNull(subscribeRecordsPending);
				subscribeRecordsPending.put(getSubscriptionKey(channel, tag), 
						extension);
			}
			return flushPendingReceives(channels, interval);
		}
	}

	/**
	 * Nothing is sent until batching is switched on, which completeConnect does by passing true.
	 * Requests queued before the handshake completes, or after a stream failure or disconnect
	 * turns it off, wait in pendingBatchesMap. They also wait while a startBatch is open.
	 */
	private void flushBatches(boolean flag) throws Exception {
		synchronized (batchesLock) {
			if (flag)
				batching = true;
			if (batching && !isBatching()) {
				// The map is swapped under batchesLock so requests queued by callbacks during the
				// sends below go into a fresh map instead of the one being iterated. Sends, and
				// synchronous responses, run while the lock is held.
				HashMap<String, ArrayList<MessageRequest>> localHashMap = pendingBatchesMap;
				pendingBatchesMap = new HashMap<String, ArrayList<MessageRequest>>();
				for (String str : app.HashMapExtensions.getKeys(localHashMap)) {
					// Keys come from queueBatch as "<timeout>|<sync flag><url>". The timeout is a
					// plain integer, so the first "|" is always the separator even if the URL
					// contains one. The next single character is "1" or "0", and the rest is the
					// URL. "0|1U" gives timeout 0, synchronous, URL "U".
					int n = app.StringUtil.indexOf(str, "|");
					String timeoutText = app.StringUtil.substring(str, 0, n);
					String rest = str.substring(n + 1);
					int timeout = app.ParseUtil.parseInteger(timeoutText);
					boolean isSynchronous = app.Global.areEqual(
							app.StringUtil.substring(rest, 0, 1), "1");
					String url = rest.substring(1);
					app.HashMapExtensions.checkNotNull(localHashMap);
					sendBatches(localHashMap.get(str).toArray(
							new MessageRequest[0]), url, isSynchronous, timeout);
				}
			}
		}
	}

	private void processBatchResponse(MessageResponseArgs result) throws Exception {
		// The batch state is read and then removed from the request args, so the frame does not
		// keep references to the requests after the response is handled.
		BatchState state = (BatchState) result.getRequestArgs().getDynamicValue(stateKey);
		result.getRequestArgs().unsetDynamicValue(stateKey);
		if (result.getException() != null) {
			raiseBatchException(state, result.getException());
		} else if (result.getMessages() != null && app.ArrayExtensions.getLength(result.getMessages()) != 0) {
			ArrayList<Message> list = new ArrayList<Message>();
			for (Message message1 : result.getMessages()) {
				// General advice is applied first, then the section for the current transport, so
				// transport-specific interval and reconnect values override the general ones.
				Advice advice = message1.getAdvice();
				if (advice != null) {
					processAdvice(advice);
					ConnectionType type = transport;
					if (type == ConnectionType.WebSocket) {
						if (advice.getWebSocket() != null)
							processAdvice(advice.getWebSocket());
					} else if (type == ConnectionType.LongPolling) {
						if (advice.getLongPolling() != null)
							processAdvice(advice.getLongPolling());
					} else if (type == ConnectionType.CallbackPolling && advice.getCallbackPolling() != null) {
						processAdvice(advice.getCallbackPolling());
					}
				}
				// In a connect batch, every non-/meta/connect message is data from the server.
				// These messages are collected and handed to the single connect request in one
				// response.
				if (state.getIsConnect() && !app.Global.areEqual(message1.getBayeuxChannel(), "/meta/connect")) {
					list.add(message1);
				} else {
					// A reply without an id, or with an id that matches no request, fails every
					// request in the batch with the server's error. Any later messages in the
					// response are not processed.
					if (app.StringUtil.isNullOrEmpty(message1.getId())) {
						raiseBatchException(state, new Exception(message1.getError()));
						return;
					}
					Exception exception = null;
					app.Holder<MessageRequest> collection = new app.Holder<MessageRequest>(null);
					boolean found = app.HashMapExtensions.tryGetValue(state.getRequestMap(), message1.getId(),
							collection);
					MessageRequest request = collection.getValue();
					if (!found) {
						raiseBatchException(state, new Exception(message1.getError()));
						return;
					}
					ResponseArgs response = new ResponseArgs();
					response.setDynamicProperties(request.getDynamicProperties());
					response.setResponse(message1);
					if (!message1.getSuccessful()) {
						exception = new Exception(message1.getError());
					}
					response.setException(exception);
					request.getCallback().invoke(response);
				}
			}
			if (app.ArrayListExtensions.getCount(list) > 0) {
				ResponseArgs response = new ResponseArgs();
				response.setDynamicProperties(state.getRequests()[0].getDynamicProperties());
				response.setResponses(list.toArray(new Message[0]));
				state.getRequests()[0].getCallback().invoke(response);
			}
			Message[] messages = result.getMessages();
			// Server actions are handled only after every request callback in the batch has run.
			for (Message message1 : messages) {
				Message[] serverActions = message1.getServerActions();
				if (serverActions != null) {
					for (Message message2 : serverActions) {
						processServerAction(message2, interval);
					}
				}
			}
		} else {
			raiseBatchException(state, new Exception(
					"Invalid response received from server."));
		}
	}

	private void sendBatches(MessageRequest[] batches, String url, boolean isSynchronous, int timeout)
			throws Exception {
		boolean isConnect;
		// Only a batch made of exactly one /meta/connect message counts as a connect. Such a batch
		// uses the stream transfer and the longer stream timeout, and its replies are handled in
		// connect mode in processBatchResponse.
		if (app.ArrayExtensions.getLength(batches) == 1) {
			isConnect = app.Global.areEqual(batches[0].getMessage().getBayeuxChannel(), "/meta/connect");
		} else {
			isConnect = false;
		}
		HashMap<String, MessageRequest> hashMap = new HashMap<String, MessageRequest>();
		ArrayList<Message> list = new ArrayList<Message>();
		for (MessageRequest batch : batches) {
			// The client and session ids are attached only once a handshake has assigned a client
			// id. Messages that set skipClientId, and all messages before the handshake, go
			// without them.
			if (!app.Global.areEqual(getClientId(), app.Guid.empty) && !batch.getMessage().getSkipClientId()) {
				batch.getMessage().setClientId(new app.NullableGuid(getClientId()));
				batch.getMessage().setSessionId(new app.NullableGuid(getSessionId()));
			}
			if (super.getDisableBinary()) {
				batch.getMessage().setDisableBinary(new app.NullableBoolean(super.getDisableBinary()));
			}
			// Ids are unique per client and increase by one for each message. processBatchResponse
			// matches each reply to its request through this id, using the map built below.
			synchronized (messageIdLock) {
				messageId++;
				batch.getMessage().setId(app.IntegerUtil.toText(messageId));
			}
			list.add(batch.getMessage());
			app.HashMapExtensions.checkNotNull(hashMap);
			hashMap.put(batch.getMessage().getId(), batch);
		}
		String originalUrl = buildUrl(url);
		String frameUrl = buildUrl(url);
		// A connect must outlive the server's hold time, so its timeout is the request timeout
		// plus the server timeout. For example, 15000 + 25000 gives 40000 ms. For other requests,
		// 0 means the client's default request timeout.
		if (isConnect)
			timeout = getStreamRequestTimeout();
		else if (timeout == 0)
			timeout = super.getRequestTimeout();
		MessageTransfer transfer;
		if (isConnect) {
			transfer = streamTransfer;
		} else {
			transfer = requestTransfer;
		}
		MessageRequestArgs frame = new MessageRequestArgs(super.createHeaders());
		frame.setMessages(list.toArray(new Message[0]));
		frame.setOnMessageRequestCreated(new app.Action1<MessageRequestCreatedArgs>() {
			@Override
			public void invoke(MessageRequestCreatedArgs event) {
				try {
					raiseMessageRequestCreated(event);
				} catch (Exception ex) {
				}
			}
		});
		frame.setOnMessageResponseReceived(new app.Action1<MessageResponseReceivedArgs>() {
			@Override
			public void invoke(MessageResponseReceivedArgs event) {
				try {
					raiseMessageResponseReceived(event);
				} catch (Exception ex) {
				}
			}
		});
		frame.setOnHttpRequestCreated(new app.Action1<app.HttpRequestCreatedArgs>() {
			@Override
			public void invoke(app.HttpRequestCreatedArgs event) {
				try {
					raiseHttpRequestCreated(event);
				} catch (Exception ex) {
				}
			}
		});
		frame.setOnHttpResponseReceived(new app.Action1<app.HttpResponseReceivedArgs>() {
			@Override
			public void invoke(app.HttpResponseReceivedArgs event) {
				try {
					raiseHttpResponseReceived(event);
				} catch (Exception ex) {
				}
			}
		});
		frame.setSender(this);
		frame.setTimeout(timeout);
		frame.setUrl(frameUrl);
		frame.setDynamicValue("frameUrl", originalUrl);
		BatchState data = new BatchState();
		data.setRequests(batches);
		data.setRequestMap(hashMap);
		data.setIsConnect(isConnect);
		frame.setDynamicValue(stateKey, data);
		// In synchronous mode the response is processed on the caller's thread before sendBatches
		// returns. Callbacks therefore run before bind, subscribe or publish returns to the
		// caller.
		if (isSynchronous) {
			processBatchResponse(transfer.send(frame));
		} else {
			transfer.sendAsync(frame, new app.Action1<MessageResponseArgs>() {
				@Override
				public void invoke(MessageResponseArgs result) {
					try {
						processBatchResponse(result);
					} catch (Exception ex) {
					}
				}
			});
		}
	}

	private void processConnectStreamResponse(ResponseArgs result) throws Exception {
		ConnectArgs request = (ConnectArgs) result.getDynamicValue(ArgsKey);
		// Responses that arrive after a disconnect, or during a new connect or disconnect, are
		// dropped without rescheduling. This is what ends the /meta/connect loop.
		if (getIsConnected() && !getIsConnecting() && !getIsDisconnecting() && !disconnectRequested) {
			Exception exception = result.getException();
			if (exception != null) {
				// A failed response that still carries messages is only retried when the last
				// advice said Retry. A failure without messages always counts as a stream failure.
				if (result.getResponses() != null) {
					if (stateValue.hasValue()
							&& app.Global.areEqual(stateValue.getValue(), Reconnect.Retry)) {
						scheduleConnect(request, false, interval);
					} else {
						handleStreamFailure(request, result);
					}
				} else {
					handleStreamFailure(request, result);
				}
			} else if (app.ArrayExtensions.getLength(result.getResponses()) == 1
					&& app.Global.areEqual(result.getResponses()[0].getBayeuxChannel(), "/meta/connect")) {
				scheduleConnect(request, false, interval);
			} else {
				// Receive callbacks may change the interval through their args, so the value
				// returned by the last message decides the delay of the next connect.
				int i = interval;
				String str = getThreadId();
				// Receivers run inside the per-thread callback count. Binds and subscribes issued
				// from them therefore default to no automatic replay (see performBind and
				// performSubscribe).
				enterCallback(str);
				try {
					for (Message message : result.getResponses()) {
						i = receiveMessage(message, i);
					}
				} finally {
					exitCallback(str);
				}
				scheduleConnect(request, true, i);
			}
		}
	}

	private boolean openWebSocket() {
		try {
			WebSocketMessageTransfer webSocket = MessageTransferFactory.getWebSocketTransfer(buildUrl(getStreamRequestUrl()));
			webSocket.setHandshakeTimeout(super.getRequestTimeout());
			webSocket.setStreamTimeout(getStreamRequestTimeout());
			webSocket.setOnHttpRequestCreated(new app.Action1<app.HttpRequestCreatedArgs>() {
				@Override
				public void invoke(app.HttpRequestCreatedArgs event) {
					try {
						raiseHttpRequestCreated(event);
					} catch (Exception localException) {
					}
				}
			});
			webSocket.setOnHttpResponseReceived(new app.Action1<app.HttpResponseReceivedArgs>() {
				@Override
				public void invoke(app.HttpResponseReceivedArgs event) {
					try {
						raiseHttpResponseReceived(event);
					} catch (Exception localException) {
					}
				}
			});
			webSocket.setOnOpenSuccess(new app.Action1<app.WebSocketOpenSuccessArgs>() {
				@Override
				public void invoke(app.WebSocketOpenSuccessArgs event) {
					try {
						webSocketOpenSuccess(event);
					} catch (Exception localException) {
					}
				}
			});
			webSocket.setOnOpenFailure(new app.Action1<app.WebSocketOpenFailureArgs>() {
				@Override
				public void invoke(app.WebSocketOpenFailureArgs event) {
					try {
						webSocketOpenFailure(event);
					} catch (Exception localException) {
					}
				}
			});
			webSocket.setOnStreamFailure(new app.Action1<WebSocketStreamFailureArgs>() {
				@Override
				public void invoke(WebSocketStreamFailureArgs event) {
					try {
						webSocketStreamFailure(event);
					} catch (Exception localException) {
					}
				}
			});
			webSocket.setSender(this);
			// Transport and streamTransfer are set before open() so the open callbacks already see
			// the WebSocket transport. Completion of the connect happens in webSocketOpenSuccess.
			// false is returned only if setup or open throws on this thread.
			transport = ConnectionType.WebSocket;
			streamTransfer = webSocket;
			webSocket.open(super.createHeaders());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Queued messages for each channel are removed before delivery and passed to receiveMessage
	 * again in arrival order. If no receiver matches, they are queued again there.
	 */
	private int flushPendingReceives(String[] channels, int interval)
			throws Exception {
		synchronized (receiveLock) {
			for (String channel : channels) {
				app.Holder<ArrayList<Message>> collection = new app.Holder<ArrayList<Message>>(null);
				boolean found = app.HashMapExtensions.tryGetValue(handshakeQueue, channel, collection);
				ArrayList<Message> value = collection.getValue();
				if (found)
					app.HashMapExtensions.remove(handshakeQueue, channel);
				if (value != null) {
					for (Message message : value) {
						interval = receiveMessage(message, interval);
					}
				}
			}
			return interval;
		}
	}

	private void scheduleConnect(ConnectArgs request, boolean receivedMessages, int delay)
			throws Exception {
		// The delay is never less than the server-advised interval. Only in Low concurrency mode
		// with a positive delay is the connect deferred on a timer; otherwise it is sent at once
		// and the delay is not applied.
		int minimum = interval;
		if (delay < minimum) {
			delay = minimum;
		}
		if (app.Global.areEqual(super.getConcurrencyMode(), ConcurrencyMode.Low) && delay > 0) {
			DeferredConnectState obj = new DeferredConnectState();
			obj.setConnectArgs(request);
			obj.setReceivedMessages(receivedMessages);
			app.ManagedTimer.schedule(new app.Action1<Object>() {
				@Override
				public void invoke(Object state) {
					try {
						sendConnectCallback(state);
					} catch (Exception localException) {
					}
				}
			}, delay, obj);
		} else {
			sendConnect(request, receivedMessages);
		}
	}

	private void defaultReceive(SubscribeReceiveArgs event) {
		app.Log.warn("Received message on channel with no receive handler.");
	}

	/**
	 * Listeners see every remaining subscription and binding end as a successful unsubscribe or
	 * unbind before local state is cleared. The stream failure default is to retry, so unless a
	 * callback sets retry to false, a reconnect follows, carrying the last client and session ids.
	 */
	private void handleStreamFailure(ConnectArgs request, ResponseArgs response) throws Exception {
		app.Holder<ConnectArgs> holder = new app.Holder<ConnectArgs>(null);
		boolean flag = raiseStreamFailure(request, response, true, holder);
		ConnectArgs connectArgs = holder.getValue();
		raiseUnsubscribeAll(request, response);
		raiseUnbindAll(request, response);
		synchronized (connectLock) {
			clearBindRecords();
			clearSubscriptions();
			setIsConnected(false);
		}
		synchronized (batchesLock) {
			// Turning batching off makes requests issued from now on wait in pendingBatchesMap
			// until the reconnect completes.
			batching = false;
		}
		if (flag) {
			request.setIsReconnect(true);
			request.setLastClientId(new app.NullableGuid(getClientId()));
			request.setLastSessionId(new app.NullableGuid(getSessionId()));
			connect(request);
		}
	}

	private void processConnectResponse(ResponseArgs connectResult) throws Exception {
		ConnectArgs request = (ConnectArgs) connectResult.getDynamicValue(ArgsKey);
		ConnectResponseArgs responseArgs = new ConnectResponseArgs();
		responseArgs.setRequestArgs(request);
		raiseResponseEvent(onConnectResponse, responseArgs,
				"OnConnectResponse", connectResult);
		Exception exception = connectResult.getException();
		int backoff = 0;
		if (exception == null) {
			setClientId(connectResult.getResponse().getClientId().getValue());
			app.NullableGuid responseSessionId = connectResult.getResponse().getSessionId();
			if (responseSessionId.hasValue())
				setSessionId(responseSessionId.getValue());
			// The server timeout is 25000 ms when the handshake response does not state one.
			app.NullableInteger responseTimeout = connectResult.getResponse().getServerTimeout();
			if (responseTimeout.hasValue())
				setServerTimeout(responseTimeout.getValue());
			else
				setServerTimeout(25000);
			// k ends as the lowest index in allowedTransports of any type the server also lists,
			// so the client's own preference order decides, not the server's. With allowed
			// [WebSocket, LongPolling] and a server offering [LongPolling, WebSocket], k becomes 0
			// and WebSocket is chosen. When no type matches, k stays Integer.MAX_VALUE and the
			// handshake is turned into a failure.
			int k = Integer.MAX_VALUE;
			for (ConnectionType value : connectResult.getResponse().getSupportedConnectionTypes()) {
				int j = 0;
				while (j < app.ArrayExtensions.getLength(allowedTransports)) {
					if (!app.Global.areEqual(allowedTransports[j], value)) {
						j++;
						continue;
					}
					if (j < k) {
						k = j;
					}
					break;
				}
			}
			if (k >= 0 && k <= app.ArrayExtensions.getLength(allowedTransports)) {
				transport = allowedTransports[k];
			} else {
				connectResult.setException(new Exception(
						"Could not negotiate a connection type with the server."));
			}
		}
		if (connectResult.getException() == null) {
			// A successful handshake resets the retry sequence, so the next failure series starts
			// again from backoff index 0.
			reconnectAttempts = -1;
			lastBackoff = 0;
			// Every persisted bind and subscribe is taken out under queueLock and re-issued below.
			// They are cleared first because each replayed request adds itself back to
			// pendingMessages when it succeeds with auto-rebind or auto-resubscribe still set.
			ArrayList<ExtensibleArgs> requests = new ArrayList<ExtensibleArgs>();
			synchronized (queueLock) {
				app.ArrayListExtensions.addRange(requests, pendingMessages);
				pendingMessages.clear();
				persistedBinds.clear();
				subscribedChannels.clear();
			}
			// replayCount must equal the number of replayed requests before any of them can
			// complete, since a synchronous bind or subscribe calls onReplayComplete before this
			// loop ends. When there is nothing to replay the count is 0 and no state-restored
			// event is raised from here.
			replayCount = app.ArrayListExtensions.getCount(requests);
			for (ExtensibleArgs item : requests) {
				BindArgs bindRequest = app.Global.tryCast(item, BindArgs.class);
				if (bindRequest != null) {
					bindRequest.setIsRetry(false);
					bindRequest.setIsRebind(true);
					bind(bindRequest);
					continue;
				}
				SubscribeArgs subscribeRequest = app.Global.tryCast(item, SubscribeArgs.class);
				if (subscribeRequest != null) {
					subscribeRequest.setIsRetry(false);
					subscribeRequest.setIsResubscribe(true);
					subscribe(subscribeRequest);
				}
			}
			// Connecting is cleared and connected set before the disconnect check on purpose. A
			// disconnect() issued here then sees a connected, non-connecting client and sends a
			// real /meta/disconnect, instead of taking the local "not connected" shortcut in
			// performDisconnect.
			synchronized (connectLock) {
				setIsConnecting(false);
				setIsConnected(true);
				// disconnectRequested is set by performDisconnect while the handshake was still in
				// flight. The handshake has already succeeded on the server, so it is closed again
				// here and the connect chain stops before any stream is opened.
				if (disconnectRequested) {
					disconnect();
					// Only a connect the caller started directly gets a synthesized failure;
					// retries and reconnects end silently, because their original caller already
					// saw a failure or stream-failure event.
					if (!request.getIsRetry() && !request.getIsReconnect()) {
						ResponseArgs response = new ResponseArgs();
						response.setDynamicProperties(request.getDynamicProperties());
						Message message = new Message("/meta/handshake");
						message.setExtensions(request.getExtensions());
						message.setTimestamp(new app.NullableDate(app.DateUtil.getUtcNow()));
						message.setSuccessful(false);
						message.setError("Client was disconnected while connecting.");
						response.setResponse(message);
						response.setException(new Exception(
								"Client was disconnected while connecting."));
						ConnectResponseArgs disconnectedResponseArgs = new ConnectResponseArgs();
						disconnectedResponseArgs.setRequestArgs(request);
						raiseResponseEvent(onConnectResponse, disconnectedResponseArgs,
								"OnConnectResponse", response);
						raiseConnectFailure(request, response, false);
						raiseConnectComplete(request, response);
						ConnectEndArgs endArgs = new ConnectEndArgs();
						endArgs.setRequestArgs(request);
						raiseEndEvent(onConnectEnd, endArgs,
								"OnConnectEnd", response);
					}
					return;
				}
			}
			connectResponse = connectResult;
			if (app.Global.areEqual(transport, ConnectionType.WebSocket) && !getDisableWebSockets()) {
				if (!openWebSocket()) {
					fallbackToLongPolling();
				}
			} else {
				fallbackToLongPolling();
			}
		} else {
			synchronized (connectLock) {
				setIsConnecting(false);
				// A failed retry or reconnect after a disconnect was requested ends without any
				// events.
				if (disconnectRequested && (request.getIsRetry() || request.getIsReconnect())) {
					return;
				}
			}
			ConnectRetryMode policy = request.getRetryMode();
			// Aggressive always retries by default. Intelligent retries unless the error code
			// falls in 800–899: 500 or 900 retry, 801 does not. The failure callback can still
			// override the choice through setRetry.
			boolean retry = raiseConnectFailure(request, connectResult,
					policy == ConnectRetryMode.Aggressive
							|| policy == ConnectRetryMode.Intelligent && (connectResult
									.getErrorCode() < 800 || connectResult.getErrorCode() > 899));
			raiseConnectComplete(request, connectResult);
			ConnectEndArgs endArgs = new ConnectEndArgs();
			endArgs.setRequestArgs(request);
			raiseEndEvent(onConnectEnd, endArgs,
					"OnConnectEnd", connectResult);
			// Backoff index starts at 0, because reconnectAttempts is -1 after a success and
			// retryConnect increments it before each attempt. A backoff of 0 or no backoff object
			// retries at once on the current thread.
			if (retry) {
				if (request.getRetryBackoff() != null) {
					BackoffArgs backoffArgs = new BackoffArgs();
					backoffArgs.setIndex(reconnectAttempts + 1);
					backoffArgs.setLastTimeout(lastBackoff);
					backoff = request.getRetryBackoff().calculate(backoffArgs);
				}
				if (backoff > 0) {
					ReconnectState reconnectState = new ReconnectState();
					reconnectState.setConnectArgs(request);
					reconnectState.setBackoff(backoff);
					app.ManagedTimer.schedule(new app.Action1<Object>() {
						@Override
						public void invoke(Object state) {
							try {
								retryConnectCallback(state);
							} catch (Exception localException) {
							}
						}
					}, backoff, reconnectState);
				} else {
					retryConnect(request, backoff);
				}
			}
		}
	}

	private void processBindResponse(ResponseArgs result) throws Exception {
		BindArgs task = (BindArgs) result.getDynamicValue(ArgsKey);
		BindResponseArgs responseArgs = new BindResponseArgs();
		responseArgs.setRequestArgs(task);
		raiseResponseEvent(onBindResponse, responseArgs, "OnBindResponse", result);
		Exception exception = result.getException();
		if (exception != null) {
			boolean retry = raiseBindFailure(task, result, false);
			raiseBindComplete(task, result);
			BindEndArgs endArgs = new BindEndArgs();
			endArgs.setRequestArgs(task);
			raiseEndEvent(onBindEnd, endArgs, "OnBindEnd",
					result);
			if (retry) {
				task.setIsRetry(true);
				bind(task);
			} else if (task.getIsRebind()) {
				onReplayComplete();
			}
		} else {
			// Successful auto-rebind binds are kept for replay after the next handshake, and
			// persistedBinds maps each returned record key to its bind request.
			if (task.getAutoRebind().getHasValue() && task.getAutoRebind().getValue()) {
				synchronized (queueLock) {
					pendingMessages.add(task);
					for (Record record : result.getResponse().getRecords()) {
						app.HashMapExtensions.checkNotNull(persistedBinds);
						persistedBinds.put(record.getKey(), task);
					}
				}
			}
			addBindRecords(result.getResponse().getRecords());
			raiseBindSuccess(task, result);
			raiseBindComplete(task, result);
			BindEndArgs endArgs = new BindEndArgs();
			endArgs.setRequestArgs(task);
			raiseEndEvent(onBindEnd, endArgs, "OnBindEnd",
					result);
			if (task.getIsRebind()) {
				onReplayComplete();
			}
		}
	}

	private boolean raiseBindFailure(BindArgs task, ResponseArgs result, boolean flag) {
		BindFailureArgs args = new BindFailureArgs();
		getBindRecords(result.getResponse(), task);
		args.setException(result.getException());
		args.setExtensions(getExtensions(result.getResponse(), task));
		args.setIsRebind(task.getIsRebind());
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(task.getDynamicProperties());
		app.Action1<BindFailureArgs> callback = onBindFailure;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnBindFailure");
		}
		return task.getOnFailure() != null ? raiseFailure(task.getOnFailure(), flag, args,
				"Client -> Bind -> OnFailure") : flag;
	}

	private void raiseBindSuccess(BindArgs task, ResponseArgs result) {
		BindSuccessArgs args = new BindSuccessArgs();
		args.records = getBindRecords(result.getResponse(), task);
		args.setExtensions(getExtensions(result.getResponse(), task));
		args.setIsRebind(task.getIsRebind());
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(task.getDynamicProperties());
		app.Action1<BindSuccessArgs> callback = onBindSuccess;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnBindSuccess");
		}
		if (task.getOnSuccess() != null) {
			raiseEvent(task.getOnSuccess(), args, "Client -> Bind -> OnSuccess");
		}
	}

	private void raiseBindComplete(BindArgs task, ResponseArgs result) {
		BindCompleteArgs args = new BindCompleteArgs();
		args.setExtensions(getExtensions(result.getResponse(), task));
		args.setIsRebind(task.getIsRebind());
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(task.getDynamicProperties());
		app.Action1<BindCompleteArgs> callback = onBindComplete;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnBindComplete");
		}
		if (task.getOnComplete() != null) {
			raiseEvent(task.getOnComplete(), args, "Client -> Bind -> OnComplete");
		}
	}

	/**
	 * Called once per replayed bind or subscribe, either on success or on a failure that will not
	 * be retried. When the last one finishes (count reaches 0), OnStateRestored fires with the
	 * connect request that started the replay.
	 */
	private void onReplayComplete() {
		if (decrementReplayCount() == 0) {
			ConnectArgs request = connectRequest;
			if (request != null) {
				raiseStateRestored(request);
			}
		}
	}

	private void queueBatch(MessageRequest batch, String url, boolean isSynchronous,
			int timeout) {
		String requestUrl = url == null ? super.getRequestUrl() : url;
		// Requests are grouped by timeout, synchronous flag and URL, so each group can go out as
		// one HTTP batch. A timeout of 5000, async and URL "U" gives the key "5000|0U".
		// flushBatches parses this format back, so the two must change together.
		String key = app.StringUtil.formatArgs("{0}|{1}{2}", app.IntegerUtil.toText(timeout), 
				isSynchronous ? "1" : "0", requestUrl);
		synchronized (batchesLock) {
			if (!pendingBatchesMap.containsKey(key)) {
				app.HashMapExtensions.checkNotNull(pendingBatchesMap);
				pendingBatchesMap.put(key,
						new ArrayList<MessageRequest>());
			}
			app.HashMapExtensions.checkNotNull(pendingBatchesMap);
			pendingBatchesMap.get(key).add(batch);
		}
	}

	private int decrementReplayCount() {
		synchronized (replayLock) {
			return --replayCount;
		}
	}

	private void processAdvice(BaseAdvice advice) {
		if (advice.getInterval().hasValue())
			interval = advice.getInterval().getValue();
		if (advice.getReconnect().hasValue())
			stateValue = advice.getReconnect();
	}

	private void setSessionId(app.Guid value) {
		sessionId = value;
	}

	private void setClientId(app.Guid value) {
		clientId = value;
	}

	private void performBind(BindArgs request) throws Exception {
		// Unless the caller chose, binds made from inside a client callback are not replayed after
		// a reconnect; all other binds are.
		if (!request.getAutoRebind().hasValue()) {
			request.setAutoRebind(new app.NullableBoolean(!isInsideCallback()));
		}
		BindRequestArgs requestArgs = new BindRequestArgs();
		requestArgs.setRequestArgs(request);
		if (raiseRequestEvent(onBindRequest, requestArgs, "OnBindRequest")) {
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			MessageRequest messageRequest = new MessageRequest();
			Message message = new Message("/meta/bind");
			message.setValidate(false);
			message.setRecords(request.getRecords());
			message.setExtensions(request.getExtensions());
			messageRequest.setMessage(message);
			messageRequest.setCallback(new app.Action1<ResponseArgs>() {
				@Override
				public void invoke(ResponseArgs event) {
					try {
						processBindResponse(event);
					} catch (Exception localException) {
					}
				}
			});
			messageRequest.setDynamicValue(ArgsKey, request);
			queueBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().hasValue() ? request
							.getRequestTimeout().getValue() : 0);
			flushBatches(false);
		}
	}

	private void raiseDisconnectComplete(DisconnectArgs request,
			ResponseArgs result) {
		DisconnectCompleteArgs args = new DisconnectCompleteArgs();
		args.setException(result.getException());
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<DisconnectCompleteArgs> callback = onDisconnectComplete;
		if (callback != null) {
			raiseEvent(callback,
					args, "Client -> OnDisconnectComplete");
		}
		if (request.getOnComplete() != null) {
			raiseEvent(request.getOnComplete(), args,
					"Client -> Disconnect -> OnComplete");
		}
	}

	private void webSocketOpenFailure(app.WebSocketOpenFailureArgs event) throws Exception {
		// A socket that had opened before is retried once more; a socket that never opened falls
		// back to long polling at once. webSocketOpened is reset only by a disconnect.
		if (webSocketOpened) {
			if (!openWebSocket()) {
				fallbackToLongPolling();
			}
		} else {
			fallbackToLongPolling();
		}
	}

	private void webSocketStreamFailure(WebSocketStreamFailureArgs event) throws Exception {
		ResponseArgs response = new ResponseArgs();
		// The dynamic properties come from the handshake response stored when the connect
		// succeeded.
		response.setDynamicProperties(connectResponse.getDynamicProperties());
		response.setException(new Exception(app.StringUtil.format(
				"WebSocket stream error. {0}", event.getException().getMessage())));
		processConnectStreamResponse(response);
	}

	private void webSocketOpenSuccess(app.WebSocketOpenSuccessArgs event) throws Exception {
		webSocketOpened = true;
		completeConnect(connectRequest, connectResponse);
	}

	/**
	 * The client is set on the args even when no handler is registered. Handler exceptions never
	 * propagate to the caller.
	 */
	private <T extends ClientEventArgs> void raiseStaticEvent(app.EventHandler<BayeuxClient, T> handler,
			T args, String description) {
		args.setClient(this);
		if (handler != null) {
			try {
				handler.invoke(this, args);
			} catch (Exception localException) {
				if (!super.raiseUnhandledException(localException)) {
					app.ExceptionReporter.report(localException, app.StringUtil.format(
							"Client -> {0}", description));
				}
			}
		}
	}

	private void raiseUnbindAll(BaseRequestArgs request, ResponseArgs result)
			throws Exception {
		ArrayList<UnbindArgs> list = new ArrayList<UnbindArgs>();
		synchronized (recordsLock) {
			for (String key : app.HashMapExtensions.getKeys(bindRecords)) {
				Record[] records = new Record[1];
				app.HashMapExtensions.checkNotNull(bindRecords);
				records[0] = bindRecords.get(key);
				UnbindArgs unbindRequest = new UnbindArgs(records);
				unbindRequest.setRequestUrl(request.getRequestUrl());
				unbindRequest.setSynchronous(request.getSynchronous());
				unbindRequest.setIsRetry(request.getIsRetry());
				unbindRequest.setExtensions(getExtensions(result.getResponse(), request));
				unbindRequest.setDynamicProperties(request.getDynamicProperties());
				list.add(unbindRequest);
			}
		}
		for (UnbindArgs event : list) {
			raiseUnbindSuccess(event, result, true);
			raiseUnbindComplete(event, result, true);
		}
	}

	private void raiseUnbindSuccess(UnbindArgs request,
			ResponseArgs result, boolean paramBoolean) {
		UnbindSuccessArgs args = new UnbindSuccessArgs();
		getUnbindRecords(result.getResponse(), request);
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<UnbindSuccessArgs> callback = onUnbindSuccess;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnUnbindSuccess");
		}
		if (request.getOnSuccess() != null) {
			raiseEvent(request.getOnSuccess(), args, "Client -> Unbind -> OnSuccess");
		}
	}

	private static app.NullableDate getTimestamp(Message message) {
		if (message != null) {
			return message.getTimestamp();
		}
		return new app.NullableDate(null);
	}

	private void raiseUnbindComplete(UnbindArgs request,
			ResponseArgs result, boolean paramBoolean) {
		UnbindCompleteArgs args = new UnbindCompleteArgs();
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<UnbindCompleteArgs> callback = onUnbindComplete;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnUnbindComplete");
		}
		if (request.getOnComplete() != null) {
			raiseEvent(request.getOnComplete(), args, "Client -> Unbind -> OnComplete");
		}
	}

	private void raiseUnsubscribeAll(BaseRequestArgs request, ResponseArgs result)
			throws Exception {
		ArrayList<UnsubscribeArgs> list = new ArrayList<UnsubscribeArgs>();
		synchronized (subscribeLock) {
			for (String tag : app.HashMapExtensions.getKeys(subscribeRecords)) {
				app.HashMapExtensions.checkNotNull(subscribeRecords);
				for (String channel : app.HashMapExtensions.getKeys(subscribeRecords.get(tag))) {
					UnsubscribeArgs request2 = new UnsubscribeArgs(
							new String[] { channel }, tag);
					request2.setRequestUrl(request.getRequestUrl());
					request2.setSynchronous(request.getSynchronous());
					request2.setIsRetry(request.getIsRetry());
					request2.setExtensions(getExtensions(result.getResponse(), request));
					request2.setDynamicProperties(request.getDynamicProperties());
					list.add(request2);
				}
			}
		}
		for (UnsubscribeArgs request7 : list) {
			raiseUnsubscribeSuccess(request7, result, true);
			raiseUnsubscribeComplete(request7, result, true);
		}
	}

	private void raiseUnsubscribeComplete(UnsubscribeArgs request,
			ResponseArgs result, boolean paramBoolean) {
		UnsubscribeCompleteArgs args = new UnsubscribeCompleteArgs();
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<UnsubscribeCompleteArgs> callback = onUnsubscribeComplete;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnUnsubscribeComplete");
		}
		if (request.getOnComplete() != null) {
			raiseEvent(request.getOnComplete(), args,
					"Client -> Unsubscribe -> OnComplete");
		}
	}

	private void processDisconnectResponse(ResponseArgs result) throws Exception {
		DisconnectArgs request = (DisconnectArgs) result
				.getDynamicValue(ArgsKey);
		DisconnectResponseArgs responseArgs = new DisconnectResponseArgs();
		responseArgs.setRequestArgs(request);
		raiseResponseEvent(onDisconnectResponse,
				responseArgs, "OnDisconnectResponse", result);
		// Every active subscription and binding is reported as ended before local records are
		// cleared.
		raiseUnsubscribeAll(request, result);
		raiseUnbindAll(request, result);
		synchronized (connectLock) {
			clearBindRecords();
			clearSubscriptions();
			setIsDisconnecting(false);
			setIsConnected(false);
			webSocketOpened = false;
		}
		// Shutdown errors are ignored so the disconnect events below still fire.
		try {
			if (requestTransfer != null) {
				requestTransfer.shutdown();
			}
			if (streamTransfer != null) {
				streamTransfer.shutdown();
			}
		} catch (Exception localException) {
		}
		raiseDisconnectComplete(request, result);
		synchronized (batchesLock) {
			batching = false;
		}
		DisconnectEndArgs endArgs = new DisconnectEndArgs();
		endArgs.setRequestArgs(request);
		raiseEndEvent(onDisconnectEnd,
				endArgs,
				"OnDisconnectEnd", result);
	}

	private void performSubscribe(SubscribeArgs request) throws Exception {
		// Unless the caller chose, subscriptions made from inside a client callback are not
		// replayed after a reconnect; all other subscriptions are.
		if (!request.getAutoResubscribe().hasValue()) {
			request.setAutoResubscribe(new app.NullableBoolean(!isInsideCallback()));
		}
		SubscribeRequestArgs requestArgs = new SubscribeRequestArgs();
		requestArgs.setRequestArgs(request);
		if (raiseRequestEvent(onSubscribeRequest,
				requestArgs, "OnSubscribeRequest")) {
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			MessageRequest messageRequest = new MessageRequest();
			Message message = new Message("/meta/subscribe");
			message.setValidate(false);
			message.setChannels(request.getChannels());
			message.setExtensions(request.getExtensions());
			messageRequest.setMessage(message);
			messageRequest.setCallback(new app.Action1<ResponseArgs>() {
				@Override
				public void invoke(ResponseArgs event) {
					try {
						processSubscribeResponse(event);
					} catch (Exception localException) {
					}
				}
			});
			messageRequest.setDynamicValue(ArgsKey, request);
			queueBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().hasValue() ? request
							.getRequestTimeout().getValue() : 0);
			flushBatches(false);
		}
	}

	private void processSubscribeResponse(ResponseArgs result) throws Exception {
		SubscribeArgs request = (SubscribeArgs) result.getDynamicValue(ArgsKey);
		SubscribeResponseArgs responseArgs = new SubscribeResponseArgs();
		responseArgs.setRequestArgs(request);
		raiseResponseEvent(onSubscribeResponse, responseArgs, "OnSubscribeResponse", result);
		Exception exception = result.getException();
		if (exception != null) {
			boolean retry = raiseSubscribeFailure(request, result, false);
			raiseSubscribeComplete(request, result);
			SubscribeEndArgs endArgs = new SubscribeEndArgs();
			endArgs.setRequestArgs(request);
			raiseEndEvent(onSubscribeEnd, endArgs, "OnSubscribeEnd", result);
			// A retried resubscribe does not count toward the replay yet; only its final success
			// or final failure calls onReplayComplete, so each replayed request decrements the
			// count exactly once.
			if (retry) {
				request.setIsRetry(true);
				subscribe(request);
			} else if (request.getIsResubscribe()) {
				onReplayComplete();
			}
		} else {
			// Successful auto-resubscribe requests are kept for replay, keyed by channel and tag
			// in subscribedChannels.
			if (request.getAutoResubscribe().getHasValue() && request.getAutoResubscribe().getValue()) {
				synchronized (queueLock) {
					pendingMessages.add(request);
					for (String channel : result.getResponse().getChannels()) {
						app.HashMapExtensions.checkNotNull(subscribedChannels);
						subscribedChannels.put(getSubscriptionKey(channel, request.getTag()), request);
					}
				}
			}
			// The request's dynamic properties are stored per channel and tag so each received
			// message can be handed the properties of the subscription it matched.
			synchronized (receiveLock) {
				for (String channel : result.getResponse().getChannels()) {
					app.HashMapExtensions.checkNotNull(subscribeRecordsPending);
					subscribeRecordsPending.put(getSubscriptionKey(channel, request.getTag()), request.getDynamicProperties());
				}
			}
			addSubscribeRecords(result.getResponse().getTag(), result.getResponse().getChannels());
			raiseSubscribeSuccess(request, result);
			raiseSubscribeComplete(request, result);
			addSubscribeCallbacks(result.getResponse().getTag(), result.getResponse().getChannels(), request.getOnReceive(), request.getDynamicProperties(), interval);
			SubscribeEndArgs endArgs = new SubscribeEndArgs();
			endArgs.setRequestArgs(request);
			raiseEndEvent(onSubscribeEnd, endArgs, "OnSubscribeEnd", result);
			if (request.getIsResubscribe()) {
				onReplayComplete();
			}
		}
	}

	public BayeuxClient bind(BindArgs request) throws Exception {
		// A null or empty array fails, and so does any record with a null key or value.
		if ((request.getRecords() == null) || (app.ArrayExtensions.getLength(request.getRecords()) == 0)) {
			throw new Exception("records cannot be null.");
		}
		for (Record record : request.getRecords()) {
			if (record.getKey() == null) {
				throw new Exception("key cannot be null.");
			}
			if (record.getValueJson() == null) {
				throw new Exception("valueJson cannot be null.");
			}
		}
		performBind(request);
		return this;
	}

	private int raiseNotify(app.Action1<NotifyReceiveArgs> callback, Message message,
			int interval) {
		NotifyReceiveArgs args = new NotifyReceiveArgs(
				message.dataJson, message.dataBytes, transport, interval);
		args.setExtensions(message.getExtensions());
		args.setTimestamp(getTimestamp(message));
		args.setClient(this);
		if (callback != null) {
			raiseEventInternal(callback, args,
					"Client -> OnNotify", true);
		}
		return args.getInterval();
	}

	private int receiveMessage(Message message,
			int interval) throws Exception {
		if (app.Global.areEqual(message.getBayeuxChannel(), "/meta/notify")) {
			// A notify tagged "fm.server" carries a server-initiated bind, unbind, subscribe or
			// unsubscribe, encoded as JSON in its data. Other notifies go to OnNotify.
			if (app.Global.areEqual(message.getTag(), "fm.server")) {
				interval = processServerAction(Message.fromJson(message.getDataJson()), interval);
			} else {
				app.Action1<NotifyReceiveArgs> callback = onNotify;
				if (callback != null) {
					interval = raiseNotify(callback, message, interval);
				}
			}
			return interval;
		}
		// The callbacks and dynamicProperties lists are filled in step so index i of one matches
		// index i of the other. Custom receivers get an empty property map, and subscribe
		// callbacks get their subscription's properties. Channels match by exact string equality.
		ArrayList<app.Action1<SubscribeReceiveArgs>> callbacks = new ArrayList<app.Action1<SubscribeReceiveArgs>>();
		ArrayList<HashMap<String, Object>> dynamicProperties = new ArrayList<HashMap<String, Object>>();
		synchronized (subscriptionLock) {
			for (String tag : app.HashMapExtensions.getKeys(subscriptionChannels)) {
				app.HashMapExtensions.checkNotNull(subscriptionChannels);
				HashMap<String, app.Action1<SubscribeReceiveArgs>> channels = subscriptionChannels.get(tag);
				for (String channel : app.HashMapExtensions.getKeys(channels)) {
					if (app.Global.areEqual(channel, message.getChannel())) {
						app.HashMapExtensions.checkNotNull(channels);
						callbacks.add(channels.get(channel));
						dynamicProperties.add(new HashMap<String, Object>());
					}
				}
			}
		}
		int i;
		synchronized (receiveLock) {
			for (String tag : app.HashMapExtensions.getKeys(subscribeCallbacks)) {
				app.HashMapExtensions.checkNotNull(subscribeCallbacks);
				HashMap<String, app.Action1<SubscribeReceiveArgs>> channels = subscribeCallbacks.get(tag);
				for (String channel : app.HashMapExtensions.getKeys(channels)) {
					if (app.Global.areEqual(channel, message.getChannel())) {
						app.HashMapExtensions.checkNotNull(channels);
						callbacks.add(channels.get(channel));
						app.Holder<HashMap<String, Object>> collection = new app.Holder<HashMap<String, Object>>(null);
						boolean found = app.HashMapExtensions.tryGetValue(subscribeRecordsPending,
								getSubscriptionKey(channel, tag), collection);
						HashMap<String, Object> properties = collection.getValue();
						if (!found) {
							properties = new HashMap<String, Object>();
						}
						dynamicProperties.add(properties);
					}
				}
			}
			// With no receiver at all, the message is held per channel in handshakeQueue. It is
			// delivered later when addSubscribeCallbacks or setCustomOnReceiveWithTag registers a
			// receiver for that channel.
			if (app.ArrayListExtensions.getCount(callbacks) == 0) {
				app.Holder<ArrayList<Message>> queueHolder = new app.Holder<ArrayList<Message>>(null);
				boolean found = app.HashMapExtensions.tryGetValue(handshakeQueue,
						message.getChannel(), queueHolder);
				ArrayList<Message> queued = queueHolder.getValue();
				if (!found) {
					queued = new ArrayList<Message>();
					app.HashMapExtensions.checkNotNull(handshakeQueue);
					handshakeQueue.put(message.getChannel(), queued);
				}
				queued.add(message);
				return interval;
			}
			i = 0;
		}
		// Receivers are invoked after both locks are released, so a receiver can subscribe, bind
		// or set custom receivers without blocking on them.
		for (; i < app.ArrayListExtensions.getCount(callbacks); i++) {
			app.ArrayListExtensions.checkNotNull(callbacks);
			app.Action1<SubscribeReceiveArgs> callback = callbacks.get(i);
			HashMap<String, Object> properties;
			if (i < app.ArrayListExtensions.getCount(dynamicProperties)) {
				app.ArrayListExtensions.checkNotNull(dynamicProperties);
				properties = dynamicProperties.get(i);
			} else {
				properties = null;
			}
			interval = raiseSubscribeReceive(callback, properties,
					message, interval);
		}
		return interval;
	}

	private int raiseSubscribeReceive(app.Action1<SubscribeReceiveArgs> callback,
			HashMap<String, Object> paramHashMap, Message message,
			int interval) {
		SubscribeReceiveArgs args = new SubscribeReceiveArgs(
				message.getBayeuxChannel(), message.dataJson, message.dataBytes,
				transport, interval);
		args.setExtensions(message.getExtensions());
		args.setTimestamp(getTimestamp(message));
		args.setClient(this);
		args.setDynamicProperties(paramHashMap);
		if (callback != null) {
			raiseEventInternal(callback, args,
					"Client -> Subscribe -> OnReceive", true);
		}
		return args.getInterval();
	}

	private static String[] getUnsubscribeChannels(Message message,
			UnsubscribeArgs request) {
		if (message == null) {
			return request.channels;
		}
		if (message.getChannels() == null) {
			return request.channels;
		}
		return message.getChannels();
	}

	private void raiseUnsubscribeSuccess(UnsubscribeArgs request,
			ResponseArgs result, boolean paramBoolean) {
		UnsubscribeSuccessArgs args = new UnsubscribeSuccessArgs();
		args.channels = getUnsubscribeChannels(result.getResponse(), request);
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<UnsubscribeSuccessArgs> callback = onUnsubscribeSuccess;
		if (callback != null) {
			raiseEvent(callback,
					args, "Client -> OnUnsubscribeSuccess");
		}
		if (request.getOnSuccess() != null) {
			raiseEvent(request.getOnSuccess(), args, "Client -> Unsubscribe -> OnSuccess");
		}
	}

	private <T extends ResponseEventArgs> void raiseResponseEvent(app.EventHandler<BayeuxClient, T> handler,
			T args, String str, ResponseArgs response) {
		args.setException(response.getException());
		args.setResponse(response.getResponse());
		raiseStaticEvent(handler, args, str);
	}

	private <T extends EndEventArgs> void raiseEndEvent(app.EventHandler<BayeuxClient, T> handler,
			T args, String str, ResponseArgs response) {
		args.setException(response.getException());
		args.setResponse(response.getResponse());
		raiseStaticEvent(handler, args, str);
	}

	private boolean raisePublishFailure(PublishArgs request, ResponseArgs result, boolean flag) {
		PublishFailureArgs args = new PublishFailureArgs();
		args.channel = getPublishChannel(result.getResponse(), request);
		args.dataJson = getPublishDataJson(result.getResponse(), request);
		getPublishDataBytes(result.getResponse(), request);
		args.setException(result.getException());
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<PublishFailureArgs> callback = onPublishFailure;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnPublishFailure");
		}
		return request.getOnFailure() != null ? raiseFailure(request.getOnFailure(), flag, args,
				"Client -> Publish -> OnFailure") : flag;
	}

	private static String getPublishChannel(Message message, PublishArgs request) {
		if (message == null) {
			return request.channel;
		}
		if (message.getChannel() == null) {
			return request.channel;
		}
		return message.getChannel();
	}

	private static byte[] getPublishDataBytes(Message message, PublishArgs request) {
		if (message == null) {
			return request.dataBytes;
		}
		if (message.getDataBytes() == null) {
			return request.dataBytes;
		}
		return message.getDataBytes();
	}

	/**
	 * The passed flag is the default retry decision; the callback can change it via setRetry, and
	 * its final value is returned.
	 */
	private <T extends FailureArgs> boolean raiseFailure(app.Action1<T> callback,
			boolean flag, T args, String str) {
		args.setRetry(flag);
		raiseEvent(callback, args, str);
		return args.getRetry();
	}

	private <T> void raiseEvent(app.Action1<T> callback, T args, String str) {
		raiseEventInternal(callback, args, str, false);
	}

	// When direct is false, the callback is counted as running on this thread.
	private <T> void raiseEventInternal(app.Action1<T> callback,
			T args, String paramString, boolean direct) {
		if (direct) {
			try {
				callback.invoke(args);
			} catch (Exception localException) {
				if (!super.raiseUnhandledException(localException)) {
					app.ExceptionReporter.report(localException, paramString);
				}
			}
		} else {
			String str = getThreadId();
			enterCallback(str);
			try {
				callback.invoke(args);
			} catch (Exception localException2) {
				if (!super.raiseUnhandledException(localException2)) {
					app.ExceptionReporter.report(localException2, paramString);
				}
			} finally {
				exitCallback(str);
			}
		}
	}

	private void raiseServerBind(Message message) {
		app.Action1<ServerBindArgs> callback = onServerBind;
		if (callback != null) {
			ServerBindArgs args = new ServerBindArgs();
			message.getRecords();
			args.setExtensions(message.getExtensions());
			args.setTimestamp(message.getTimestamp());
			args.setClient(this);
			raiseEvent(callback, args,
					"Client -> OnServerBind");
		}
	}

	private void raiseServerUnbind(Message message) {
		app.Action1<ServerUnbindArgs> callback = onServerUnbind;
		if (callback != null) {
			ServerUnbindArgs args = new ServerUnbindArgs();
			message.getRecords();
			args.setExtensions(message.getExtensions());
			args.setTimestamp(message.getTimestamp());
			args.setClient(this);
			raiseEvent(callback, args, "Client -> OnServerUnbind");
		}
	}

	private void raiseServerUnsubscribe(Message message) {
		app.Action1<ServerUnsubscribeArgs> callback = onServerUnsubscribe;
		if (callback != null) {
			ServerUnsubscribeArgs args = new ServerUnsubscribeArgs();
			args.channels = message.getChannels();
			args.setExtensions(message.getExtensions());
			args.setTimestamp(message.getTimestamp());
			args.setClient(this);
			raiseEvent(callback, args, "Client -> OnServerUnsubscribe");
		}
	}

	private void raiseStateRestored(ConnectArgs request) {
		StateRestoredArgs args = new StateRestoredArgs();
		args.setExtensions(request.getExtensions());
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<StateRestoredArgs> callback = onStateRestored;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnStateRestored");
		}
		if (request.getOnStateRestored() != null) {
			raiseEvent(request.getOnStateRestored(), args, "Client -> Connect -> OnStateRestored");
		}
	}

	private String getThreadId() {
		return app.ManagedThread.getCurrentThreadId();
	}

	private void raiseBatchException(BatchState state, Exception exception) {
		for (MessageRequest request : state.getRequests()) {
			ResponseArgs response = new ResponseArgs();
			response.setDynamicProperties(request.getDynamicProperties());
			response.setException(exception);
			request.getCallback().invoke(response);
		}
	}

	private void enterCallback(String str) {
		synchronized (activeLock) {
			int count = 0;
			if (activeCallbacks.containsKey(str)) {
				HashMap map = activeCallbacks;
				app.HashMapExtensions.checkNotNull(map);
				count = (Integer) map.get(str);
			}
			HashMap map = activeCallbacks;
			app.HashMapExtensions.checkNotNull(map);
			count++;
			map.put(str, count);
		}
	}

	/**
	 * In Low concurrency mode an entry at 1 is removed; otherwise it is decremented and can stay
	 * in the map at 0.
	 */
	private void exitCallback(String str) {
		if (app.Global.areEqual(super.getConcurrencyMode(), ConcurrencyMode.Low)) {
			synchronized (activeLock) {
				HashMap map = activeCallbacks;
				app.HashMapExtensions.checkNotNull(map);
				int i = (Integer) map.get(str);
				if (i == 1) {
					app.HashMapExtensions.remove(activeCallbacks, str);
				} else {
					HashMap map2 = activeCallbacks;
					app.HashMapExtensions.checkNotNull(map2);
					map2.put(str, i - 1);
				}
			}
		} else {
			synchronized (activeLock) {
				HashMap map = activeCallbacks;
				app.HashMapExtensions.checkNotNull(map);
				int i = (Integer) map.get(str);
				HashMap map2 = activeCallbacks;
				app.HashMapExtensions.checkNotNull(map2);
				map2.put(str, i - 1);
			}
		}
	}

	/**
	 * Returns false when a handler cancels. The request is then not queued and no response,
	 * complete or end events follow.
	 */
	private <T extends RequestEventArgs> boolean raiseRequestEvent(app.EventHandler<BayeuxClient, T> handler,
			T args, String str) {
		raiseStaticEvent(handler, args, str);
		return !args.getCancel();
	}

	private void performDisconnect(DisconnectArgs request) throws Exception {
		DisconnectRequestArgs requestArgs = new DisconnectRequestArgs();
		requestArgs.setRequestArgs(request);
		if (raiseRequestEvent(onDisconnectRequest,
				requestArgs, "OnDisconnectRequest")) {
			synchronized (connectLock) {
				// Set before the state checks so an in-flight handshake sees it in
				// processConnectResponse and disconnects as soon as it succeeds.
				disconnectRequested = true;
				// While not connected or still connecting, nothing is sent. The caller gets an
				// immediate successful response built locally with a /meta/handshake message.
				if (!getIsConnected() || getIsConnecting()) {
					ResponseArgs response = new ResponseArgs();
					response.setDynamicProperties(request.getDynamicProperties());
					Message message = new Message("/meta/handshake");
					message.setExtensions(request.getExtensions());
					message.setTimestamp(new app.NullableDate(app.DateUtil.getUtcNow()));
					message.setSuccessful(true);
					response.setResponse(message);
					DisconnectResponseArgs responseArgs = new DisconnectResponseArgs();
					responseArgs.setRequestArgs(request);
					raiseResponseEvent(onDisconnectResponse,
							responseArgs, "OnDisconnectResponse", response);
					raiseDisconnectComplete(request, response);
					DisconnectEndArgs endArgs = new DisconnectEndArgs();
					endArgs.setRequestArgs(request);
					raiseEndEvent(onDisconnectEnd,
							endArgs, "OnDisconnectEnd", response);
					return;
				}
				if (getIsDisconnecting()) {
					ResponseArgs response = new ResponseArgs();
					response.setDynamicProperties(request.getDynamicProperties());
					Message message = new Message("/meta/handshake");
					message.setExtensions(request.getExtensions());
					message.setTimestamp(new app.NullableDate(app.DateUtil.getUtcNow()));
					message.setSuccessful(false);
					message.setError("Client is already disconnecting.");
					response.setResponse(message);
					response.setException(new Exception("Client is already disconnecting."));
					DisconnectResponseArgs responseArgs = new DisconnectResponseArgs();
					responseArgs.setRequestArgs(request);
					raiseResponseEvent(onDisconnectResponse,
							responseArgs, "OnDisconnectResponse", response);
					raiseDisconnectComplete(request, response);
					DisconnectEndArgs endArgs = new DisconnectEndArgs();
					endArgs.setRequestArgs(request);
					raiseEndEvent(onDisconnectEnd,
							endArgs, "OnDisconnectEnd", response);
					return;
				}
				setIsDisconnecting(true);
			}
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			MessageRequest messageRequest = new MessageRequest();
			Message message = new Message("/meta/disconnect");
			message.setExtensions(request.getExtensions());
			messageRequest.setMessage(message);
			messageRequest.setCallback(new app.Action1<ResponseArgs>() {
				@Override
				public void invoke(ResponseArgs event) {
					try {
						processDisconnectResponse(event);
					} catch (Exception localException) {
					}
				}
			});
			messageRequest.setDynamicValue(ArgsKey, request);
			queueBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().hasValue() ? request
							.getRequestTimeout().getValue() : 0);
			flushBatches(false);
		}
	}

	// Appends the token, source and cookie-detection parameters to the URL.
	private String buildUrl(String url) {
		// A null or empty URL falls back to the client's request URL.
		if (app.StringUtil.isNullOrEmpty(url)) {
			url = super.getRequestUrl();
		}
		boolean found = false;
		String key = null;
		// Only in High concurrency mode are results cached. The cache is static, so it is shared
		// by all clients, and it is keyed by the input URL alone.
		if (app.Global.areEqual(super.getConcurrencyMode(), ConcurrencyMode.High)) {
			synchronized (sessionLock) {
				app.Holder<String> collection = new app.Holder<String>(null);
				found = app.HashMapExtensions.tryGetValue(BayeuxClient.sessionCache, url, collection);
				key = collection.getValue();
			}
		}
		if (!found) {
			key = app.HttpUtil.addQueryToUrl(app.HttpUtil.addQueryToUrl(app.HttpUtil.addQueryToUrl(url, "token", getToken()), "src", app.Platform.getSource()), "AspxAutoDetectCookieSupport", "1");
			if (!app.Global.areEqual(super.getConcurrencyMode(), ConcurrencyMode.High)) {
				return key;
			}
			synchronized (sessionLock) {
				app.HashMapExtensions.checkNotNull(sessionCache);
				sessionCache.put(url, key);
			}
		}
		return key;
	}

	private app.Action1<SubscribeReceiveArgs> raiseServerSubscribe(Message message) {
		app.Function1<ServerSubscribeArgs, app.Action1<SubscribeReceiveArgs>> callback = onServerSubscribe;
		if (callback != null) {
			ServerSubscribeArgs event = new ServerSubscribeArgs();
			event.channels = message.getChannels();
			event.setExtensions(message.getExtensions());
			event.setTimestamp(message.getTimestamp());
			event.setClient(this);
			return raiseFunction(callback, event, "Client -> OnServerSubscribe");
		}
		return null;
	}

	private <T, R> R raiseFunction(app.Function1<T, R> callback,
			T event, String str) {
		return raiseFunctionInternal(callback, event, str, false);
	}

	private <T, R> R raiseFunctionInternal(app.Function1<T, R> callback,
			T event, String str, boolean direct) {
		Object localObject = null;
		if (direct) {
			try {
				return callback.invoke(event);
			} catch (Exception localException) {
				if (!super.raiseUnhandledException(localException)) {
					app.ExceptionReporter.report(localException, str);
				}
				return null;
			}
		}
		String str2 = getThreadId();
		enterCallback(str2);
		try {
			localObject = callback.invoke(event);
		} catch (Exception localException2) {
			if (!super.raiseUnhandledException(localException2)) {
				app.ExceptionReporter.report(localException2, str);
			}
		} finally {
			exitCallback(str2);
		}
		return (R) localObject;
	}

	private void clearBindRecords() {
		synchronized (recordsLock) {
			bindRecords.clear();
		}
	}

	private void clearSubscriptions() {
		synchronized (subscribeLock) {
			subscribeRecords.clear();
		}
		synchronized (subscriptionLock) {
			subscriptionChannels.clear();
		}
	}

	public void setCustomOnReceive(String channel, app.Action1<SubscribeReceiveArgs> onReceive) throws Exception {
		setCustomOnReceiveWithTag(channel, app.StringUtil.empty, onReceive);
	}

	public void setCustomOnReceiveWithTag(String channel, String tag,
			app.Action1<SubscribeReceiveArgs> onReceive) throws Exception {
		if (channel == null) {
			throw new Exception("channel cannot be null.");
		}
		if (onReceive == null) {
			throw new Exception("onReceive cannot be null.");
		}
		if (tag == null) {
			tag = app.StringUtil.empty;
		}
		synchronized (subscriptionLock) {
			app.Holder<HashMap<String, app.Action1<SubscribeReceiveArgs>>> collection = 
					new app.Holder<HashMap<String, app.Action1<SubscribeReceiveArgs>>>(null);
			boolean found = app.HashMapExtensions.tryGetValue(subscriptionChannels,
					tag, collection);
			HashMap<String, app.Action1<SubscribeReceiveArgs>> value = collection.getValue();
			if (!found) {
				value = new HashMap<String, app.Action1<SubscribeReceiveArgs>>();
				app.HashMapExtensions.checkNotNull(subscriptionChannels);
				subscriptionChannels.put(tag, value);
			}
			app.HashMapExtensions.checkNotNull(value);
			value.put(channel, onReceive);
		}
		// Messages that arrived before this receiver existed are delivered now, using the current
		// advised interval.
		flushPendingReceives(new String[] { channel }, interval);
	}

	public BayeuxClient subscribe(SubscribeArgs request) throws Exception {
		// A null or empty channel list fails. A missing receiver defaults to one that logs a
		// warning, and a null tag becomes the empty tag.
		if ((request.getChannels() == null) || (app.ArrayExtensions.getLength(request.getChannels()) == 0)) {
			throw new Exception("channels cannot be null.");
		}
		if (request.getOnReceive() == null) {
			request.setOnReceive(new app.Action1<SubscribeReceiveArgs>() {
				@Override
				public void invoke(SubscribeReceiveArgs event) {
					try {
						defaultReceive(event);
					} catch (Exception localException) {
					}
				}
			});
		}
		if (request.getTag() == null) {
			request.setTag(app.StringUtil.empty);
		}
		performSubscribe(request);
		return this;
	}

	public app.Action1<StreamFailureArgs> addOnStreamFailure(
			app.Action1<StreamFailureArgs> callback) {
		onStreamFailure = app.Delegates.combine(onStreamFailure, callback);
		return callback;
	}

	public static app.EventHandler<BayeuxClient, SubscribeEndArgs> addOnSubscribeEnd(
			app.EventHandler<BayeuxClient, SubscribeEndArgs> handler) {
		onSubscribeEnd = app.Delegates.combine(onSubscribeEnd, handler);
		return handler;
	}

	public static app.EventHandler<BayeuxClient, SubscribeRequestArgs> addOnSubscribeRequest(
			app.EventHandler<BayeuxClient, SubscribeRequestArgs> handler) {
		onSubscribeRequest = app.Delegates.combine(onSubscribeRequest, handler);
		return handler;
	}

	public static app.EventHandler<BayeuxClient, SubscribeResponseArgs> addOnSubscribeResponse(
			app.EventHandler<BayeuxClient, SubscribeResponseArgs> handler) {
		onSubscribeResponse = app.Delegates.combine(onSubscribeResponse, handler);
		return handler;
	}

	public static app.EventHandler<BayeuxClient, UnsubscribeEndArgs> addOnUnsubscribeEnd(
			app.EventHandler<BayeuxClient, UnsubscribeEndArgs> handler) {
		onUnsubscribeEnd = app.Delegates.combine(onUnsubscribeEnd, handler);
		return handler;
	}

	public static app.EventHandler<BayeuxClient, UnsubscribeRequestArgs> addOnUnsubscribeRequest(
			app.EventHandler<BayeuxClient, UnsubscribeRequestArgs> handler) {
		onUnsubscribeRequest = app.Delegates.combine(onUnsubscribeRequest, handler);
		return handler;
	}

	public BayeuxClient disconnect() throws Exception {
		disconnectWithArgs(new DisconnectArgs());
		return this;
	}

	public BayeuxClient disconnectWithArgs(DisconnectArgs request) throws Exception {
		performDisconnect(request);
		return this;
	}

	/**
	 * Ends a batch started with startBatch and sends the queued messages
	 * once no batch is open.
	 */
	public BayeuxClient endBatch() throws Exception {
		// An extra endBatch clamps the depth at 0 instead of going negative. Queued requests are
		// flushed only when the outermost batch ends.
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
		if (flush) {
			flushBatches(false);
		}
		return this;
	}

	/**
	 * Publishes a message payload under the specified channel.
	 */
	public BayeuxClient publish(PublishArgs request)
			throws Exception {
		// Empty strings are rejected the same way as null.
		if (app.StringUtil.isNullOrEmpty(request.getChannel())) {
			throw new Exception("channel cannot be null.");
		}
		if (app.StringUtil.isNullOrEmpty(request.getDataJson())) {
			throw new Exception("dataJson cannot be null.");
		}
		performPublish(request);
		return this;
	}

	private void performPublish(PublishArgs request) throws Exception {
		PublishRequestArgs requestArgs = new PublishRequestArgs();
		requestArgs.setRequestArgs(request);
		if (raiseRequestEvent(onPublishRequest, requestArgs,
				"OnPublishRequest")) {
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			MessageRequest messageRequest = new MessageRequest();
			Message message = new Message(request.getChannel());
			message.setValidate(false);
			message.setDataJson(request.getDataJson());
			message.setExtensions(request.getExtensions());
			messageRequest.setMessage(message);
			messageRequest.setCallback(new app.Action1<ResponseArgs>() {
				@Override
				public void invoke(ResponseArgs event) {
					try {
						processPublishResponse(event);
					} catch (Exception localException) {
					}
				}
			});
			messageRequest.setDynamicValue(ArgsKey, request);
			queueBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().hasValue() ? request.getRequestTimeout().getValue()
							: 0);
			flushBatches(false);
		}
	}

	private void processPublishResponse(ResponseArgs result) throws Exception {
		PublishArgs request = (PublishArgs) result.getDynamicValue(ArgsKey);
		PublishResponseArgs responseArgs = new PublishResponseArgs();
		responseArgs.setRequestArgs(request);
		raiseResponseEvent(onPublishResponse, responseArgs,
				"OnPublishResponse", result);
		if (result.getException() != null) {
			boolean retry = raisePublishFailure(request,
					result, false);
			raisePublishComplete(request, result);
			PublishEndArgs endArgs = new PublishEndArgs();
			endArgs.setRequestArgs(request);
			raiseEndEvent(onPublishEnd,
					endArgs, "OnPublishEnd", result);
			if (retry) {
				request.setIsRetry(true);
				publish(request);
			}
		} else {
			raisePublishSuccess(request, result);
			raisePublishComplete(request, result);
			PublishEndArgs endArgs = new PublishEndArgs();
			endArgs.setRequestArgs(request);
			raiseEndEvent(onPublishEnd,
					endArgs, "OnPublishEnd", result);
		}
	}

	private void raisePublishComplete(PublishArgs request, ResponseArgs result) {
		PublishCompleteArgs args = new PublishCompleteArgs();
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<PublishCompleteArgs> callback = onPublishComplete;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnPublishComplete");
		}
		if (request.getOnComplete() != null) {
			raiseEvent(request.getOnComplete(), args, "Client -> Publish -> OnComplete");
		}
	}

	private static String getPublishDataJson(Message message, PublishArgs request) {
		if (message == null) {
			return request.dataJson;
		}
		if (message.getDataJson() == null) {
			return request.dataJson;
		}
		return message.getDataJson();
	}

	private void retryConnectCallback(Object paramObject) throws Exception {
		ReconnectState state = (ReconnectState) paramObject;
		retryConnect(state.getConnectArgs(), state.getBackoff());
	}

	/**
	 * Each retry counts as one more attempt and records its backoff, so the next backoff
	 * calculation gets the right index and last timeout.
	 */
	private void retryConnect(ConnectArgs request, int backoff) throws Exception {
		reconnectAttempts++;
		lastBackoff = backoff;
		request.setIsRetry(true);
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

	public BayeuxClient(String url) throws Exception {
		this(url, url);
	}

	private void raisePublishSuccess(PublishArgs request, ResponseArgs result) {
		PublishSuccessArgs args = new PublishSuccessArgs();
		args.channel = getPublishChannel(result.getResponse(),
				request);
		args.dataJson = getPublishDataJson(result.getResponse(), request);
		getPublishDataBytes(result.getResponse(), request);
		args.setExtensions(getExtensions(result.getResponse(),
				request));
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<PublishSuccessArgs> callback = onPublishSuccess;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnPublishSuccess");
		}
		if (request.getOnSuccess() != null) {
			raiseEvent(request.getOnSuccess(), args, "Client -> Publish -> OnSuccess");
		}
	}

	public boolean unsetCustomOnReceive(String channel) throws Exception {
		return unsetCustomOnReceiveWithTag(channel, app.StringUtil.empty);
	}

	public boolean unsetCustomOnReceiveWithTag(String channel, String tag)
			throws Exception {
		if (channel == null) {
			throw new Exception("channel cannot be null.");
		}
		if (tag == null)
			tag = app.StringUtil.empty;
		synchronized (subscriptionLock) {
			app.Holder<HashMap<String, app.Action1<SubscribeReceiveArgs>>> collection = new app.Holder<HashMap<String, app.Action1<SubscribeReceiveArgs>>>(null);
			boolean found = app.HashMapExtensions.tryGetValue(subscriptionChannels,
					tag, collection);
			HashMap<String, app.Action1<SubscribeReceiveArgs>> value = collection.getValue();
			if (found) {
				// Returns true only when a receiver was removed; an emptied tag map is dropped.
				if (app.HashMapExtensions.remove(value, channel)) {
					if (app.HashMapExtensions.getCount(value) == 0) {
						app.HashMapExtensions.remove(subscriptionChannels, tag);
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
		streamRequestUrl = app.HttpUtil.processUrl(url);
	}

	public boolean getDisableWebSockets() {
		return disableWebSockets;
	}

	public void setDisableWebSockets(boolean value) {
		disableWebSockets = value;
	}

	public app.NullableBoolean getSynchronous() {
		return synchronous;
	}

	public void setSynchronous(app.NullableBoolean value) {
		synchronous = value;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		token = value;
	}

	public app.Guid getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(app.Guid value) {
		instanceId = value;
	}

	public app.Guid getClientId() {
		return clientId;
	}

	public app.Guid getSessionId() {
		return sessionId;
	}

	public BayeuxClient connect(ConnectArgs request) throws Exception {
		performConnect(request);
		return this;
	}

	private void performConnect(ConnectArgs request) throws Exception {
		ConnectRequestArgs requestArgs = new ConnectRequestArgs();
		requestArgs.setRequestArgs(request);
		if (raiseRequestEvent(onConnectRequest,
				requestArgs, "OnConnectRequest")) {
			int timeout;
			synchronized (connectLock) {
				// Retries and reconnects scheduled before a disconnect are dropped here. A fresh
				// connect from the caller clears disconnectRequested, so it cancels any earlier
				// disconnect intent.
				if (disconnectRequested && (request.getIsRetry() || request.getIsReconnect())) {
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
					ResponseArgs result = new ResponseArgs();
					result.setDynamicProperties(request.getDynamicProperties());
					Message message = new Message("/meta/handshake");
					message.setExtensions(request.getExtensions());
					message.setTimestamp(new app.NullableDate(app.DateUtil.getUtcNow()));
					message.setSuccessful(false);
					message.setError(connectStatus);
					result.setResponse(message);
					result.setException(new Exception(connectStatus));
					ConnectResponseArgs responseArgs = new ConnectResponseArgs();
					responseArgs.setRequestArgs(request);
					raiseResponseEvent(onConnectResponse, responseArgs,
							"OnConnectResponse", result);
					raiseConnectFailure(request, result, false);
					raiseConnectComplete(request, result);
					ConnectEndArgs endArgs = new ConnectEndArgs();
					endArgs.setRequestArgs(request);
					raiseEndEvent(onConnectEnd, endArgs,
							"OnConnectEnd", result);
					return;
				}
				setIsConnecting(true);
			}
			connectRequest = request;
			ArrayList<ConnectionType> transportList = new ArrayList<ConnectionType>();
			if (!getDisableWebSockets()) {
				transportList.add(ConnectionType.WebSocket);
			}
			// Long polling is always allowed and always last, so negotiation prefers WebSocket
			// only when WebSockets are enabled.
			transportList.add(ConnectionType.LongPolling);
			allowedTransports = transportList.toArray(new ConnectionType[0]);
			boolean isSynchronous = resolveSynchronous(request.getSynchronous());
			MessageRequest messageRequest = new MessageRequest();
			Message template = new Message("/meta/handshake");
			template.setMinimumVersion(minimumVersion);
			template.setVersion(defaultVersion);
			template.setSupportedConnectionTypes(allowedTransports);
			template.setExtensions(request.getExtensions());
			messageRequest.setMessage(template);
			messageRequest.setCallback(new app.Action1<ResponseArgs>() {
				@Override
				public void invoke(ResponseArgs event) {
					try {
						processConnectResponse(event);
					} catch (Exception ex) {
					}
				}
			});
			// The previous ids are sent only when both are present, as set by handleStreamFailure
			// before a reconnect.
			if (request.getLastClientId().hasValue() && request.getLastSessionId().hasValue()) {
				messageRequest.getMessage().setLastClientId(request.getLastClientId());
				messageRequest.getMessage().setLastSessionId(request.getLastSessionId());
			}
			messageRequest.setDynamicValue(ArgsKey, request);
			sendBatch(messageRequest,
					request.getRequestUrl(), isSynchronous, request.getRequestTimeout().hasValue() ? request
							.getRequestTimeout().getValue() : timeout);
		}
	}

	private void sendBatch(MessageRequest request, String url, boolean isSynchronous, int timeout) throws Exception {
		sendBatches(new MessageRequest[] { request }, url, isSynchronous, timeout);
	}

	private void sendConnect(ConnectArgs request, boolean receivedMessages) throws Exception {
		MessageRequest messageRequest = new MessageRequest();
		Message message = new Message("/meta/connect");
		message.setConnectionType(new NullableConnectionType(transport));
		message.setReceivedMessages(new app.NullableBoolean(receivedMessages));
		messageRequest.setMessage(message);
		messageRequest.setCallback(new app.Action1<ResponseArgs>() {
			@Override
			public void invoke(ResponseArgs event) {
				try {
					processConnectStreamResponse(event);
				} catch (Exception ex) {
				}
			}
		});
		messageRequest.setDynamicValue(ArgsKey, request);
		sendBatch(messageRequest, getStreamRequestUrl(), false, 0);
	}

	private void sendConnectCallback(Object paramObject) throws Exception {
		DeferredConnectState state = (DeferredConnectState) paramObject;
		sendConnect(state.getConnectArgs(), state.getReceivedMessages());
	}

	private void fallbackToLongPolling() throws Exception {
		transport = ConnectionType.LongPolling;
		streamTransfer = MessageTransferFactory.getHttpTransfer();
		completeConnect(connectRequest, connectResponse);
	}

	/**
	 * The token is derived from the current UTC tick count as text.
	 */
	public static String generateToken() {
		String str = app.Converter.toText(app.DateUtil.getTicks(app.DateUtil.getUtcNow()));
		return app.StringUtil.substring(str, app.StringUtil.length(str) - 12, 8);
	}

	/**
	 * The order matters. Success, complete and end events are raised first, then the queued
	 * requests (including replays) are sent, and only then does the /meta/connect loop start with
	 * receivedMessages false.
	 */
	private void completeConnect(ConnectArgs request, ResponseArgs response) throws Exception {
		raiseConnectSuccess(connectRequest, connectResponse);
		raiseConnectComplete(connectRequest, connectResponse);
		ConnectEndArgs endArgs = new ConnectEndArgs();
		endArgs.setRequestArgs(request);
		raiseEndEvent(onConnectEnd, endArgs, "OnConnectEnd", response);
		flushBatches(true);
		sendConnect(connectRequest, false);
	}

	private boolean raiseStreamFailure(ConnectArgs request, ResponseArgs response, boolean retry,
			app.Holder<ConnectArgs> connectArgsHolder) {
		StreamFailureArgs args = new StreamFailureArgs();
		args.setException(response.getException());
		args.setExtensions(getExtensions(response.getResponse(), request));
		args.setTimestamp(getTimestamp(response.getResponse()));
		args.setClient(this);
		args.setConnectArgs(request);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<StreamFailureArgs> callback = onStreamFailure;
		if (callback != null) {
			raiseEvent(callback,
					args, "Client -> OnStreamFailure");
		}
		// The default retry value is used when the request has no OnStreamFailure callback.
		boolean result = request.getOnStreamFailure() != null ? raiseFailure(request.getOnStreamFailure(), retry, args,
				"Client -> Connect -> OnStreamFailure") : retry;
		connectArgsHolder.setValue(args.getConnectArgs());
		return result;
	}

	private boolean raiseConnectFailure(ConnectArgs request,
			ResponseArgs response, boolean retry) {
		ConnectFailureArgs args = new ConnectFailureArgs();
		args.setException(response.getException());
		args.setExtensions(getExtensions(response.getResponse(), request));
		args.setIsReconnect(request.getIsReconnect());
		args.setTimestamp(getTimestamp(response.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<ConnectFailureArgs> callback = onConnectFailure;
		if (callback != null) {
			raiseEvent(callback,
					args, "Client -> OnConnectFailure");
		}
		return request.getOnFailure() != null ? raiseFailure(request.getOnFailure(), retry, args,
				"Client -> Connect -> OnFailure") : retry;
	}

	private static String[] getSubscribeChannels(Message message, SubscribeArgs subscription) {
		if (message == null) {
			return subscription.channels;
		}
		if (message.getChannels() == null) {
			return subscription.channels;
		}
		return message.getChannels();
	}

	private static Extensions getExtensions(Message message, ExtensibleArgs item) {
		if (message != null) {
			return message.getExtensions();
		}
		return item.getExtensions();
	}

	private static Record[] getBindRecords(Message message, BindArgs request) {
		if (message == null) {
			return request.records;
		}
		if (message.getRecords() == null) {
			return request.records;
		}
		return message.getRecords();
	}

	private static Record[] getUnbindRecords(Message message, UnbindArgs request) {
		if (message == null) {
			return request.records;
		}
		if (message.getRecords() == null) {
			return request.records;
		}
		return message.getRecords();
	}

	private void raiseConnectSuccess(ConnectArgs request,
			ResponseArgs response) {
		ConnectSuccessArgs args = new ConnectSuccessArgs();
		args.setExtensions(getExtensions(response.getResponse(), request));
		args.setConnectionType(transport);
		args.setIsReconnect(request.getIsReconnect());
		args.setTimestamp(getTimestamp(response.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<ConnectSuccessArgs> callback = onConnectSuccess;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnConnectSuccess");
		}
		if (request.getOnSuccess() != null) {
			raiseEvent(request.getOnSuccess(), args, "Client -> Connect -> OnSuccess");
		}
	}

	private void raiseConnectComplete(ConnectArgs request,
			ResponseArgs result) {
		ConnectCompleteArgs args = new ConnectCompleteArgs();
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setIsReconnect(request.getIsReconnect());
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<ConnectCompleteArgs> callback = onConnectComplete;
		if (callback != null) {
			raiseEvent(callback, args,
					"Client -> OnConnectComplete");
		}
		if (request.getOnComplete() != null) {
			raiseEvent(request.getOnComplete(), args,
					"Client -> Connect -> OnComplete");
		}
	}

	private void raiseSubscribeComplete(SubscribeArgs request, ResponseArgs result) {
		SubscribeCompleteArgs args = new SubscribeCompleteArgs();
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setIsResubscribe(request.getIsResubscribe());
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<SubscribeCompleteArgs> callback = onSubscribeComplete;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnSubscribeComplete");
		}
		if (request.getOnComplete() != null) {
			raiseEvent(request.getOnComplete(), args, "Client -> Subscribe -> OnComplete");
		}
	}

	private boolean raiseSubscribeFailure(SubscribeArgs request, ResponseArgs result, boolean retry) {
		SubscribeFailureArgs args = new SubscribeFailureArgs();
		args.channels = getSubscribeChannels(result.getResponse(), request);
		args.setException(result.getException());
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setIsResubscribe(request.getIsResubscribe());
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<SubscribeFailureArgs> callback = onSubscribeFailure;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnSubscribeFailure");
		}
		return request.getOnFailure() != null ? raiseFailure(request.getOnFailure(), retry, args, "Client -> Subscribe -> OnFailure") : retry;
	}

	private void raiseSubscribeSuccess(SubscribeArgs request, ResponseArgs result) {
		SubscribeSuccessArgs args = new SubscribeSuccessArgs();
		args.channels = getSubscribeChannels(result.getResponse(), request);
		args.setExtensions(getExtensions(result.getResponse(), request));
		args.setIsResubscribe(request.getIsResubscribe());
		args.setTimestamp(getTimestamp(result.getResponse()));
		args.setClient(this);
		args.setDynamicProperties(request.getDynamicProperties());
		app.Action1<SubscribeSuccessArgs> callback = onSubscribeSuccess;
		if (callback != null) {
			raiseEvent(callback, args, "Client -> OnSubscribeSuccess");
		}
		if (request.getOnSuccess() != null) {
			raiseEvent(request.getOnSuccess(), args, "Client -> Subscribe -> OnSuccess");
		}
	}

	// Key of a subscription: the tag length and tag, followed by the channel.
	private static String getSubscriptionKey(String channel, String tag) {
		if (tag == null) {
			return app.StringUtil.format("-1|{0}", channel);
		}
		// The tag length prefix keeps keys distinct where plain concatenation would not. Tag "a"
		// with channel "b/c" gives "1|ab/c", and tag "ab" with channel "/c" gives "2|ab/c". A null
		// tag gives "-1|/c", distinct from the empty tag's "0|/c".
		return app.StringUtil.formatArgs("{0}|{1}{2}",
				app.IntegerUtil.toText(app.StringUtil.length(tag)), tag,
				channel);
	}
}
