package app.media;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.sdp.FormatConfigurator;
import app.media.sdp.MediaType;

/**
 * Base for a peer connection that keeps the state machine, queues remote candidates until the
 * connection is connecting, and fans events out to listener lists. Subclasses supply offer/answer
 * creation, description application and the actual connecting.
 */
public abstract class AbstractConnection extends BaseFrame
{

	/**
	 * The session id.
	 */
	private String sessionId;
	/**
	 * The gather timeout.
	 */
	private int gatherTimeout;
	/**
	 * The connection state.
	 */
	private ConnectionState3 state;
	/**
	 * Datagram transport
	 */
	private DtlsTransport transport;
	/**
	 * Local candidate listeners.
	 */
	private List localCandidateListeners = new ArrayList();
	/**
	 * Local description listeners.
	 */
	private List localDescriptionListeners = new ArrayList();
	/**
	 * Remote candidate listeners.
	 */
	private List remoteCandidateListeners = new ArrayList();
	/**
	 * Remote description listeners.
	 */
	private List remoteDescriptionListeners = new ArrayList();
	/**
	 * Transport change listeners.
	 */
	private List transportListeners = new ArrayList();
	/**
	 * State change listeners.
	 */
	private List stateListeners = new ArrayList();
	/**
	 * Passes local candidates on to the local candidate listeners.
	 */
	private Callback2 localCandidateDispatcher = new Callback2()
	{
		/**
		 * Passes the candidate on to each listener.
		 * 
		 * @param item the connection
		 * @param candidate the candidate
		 */
		public void invoke(AbstractConnection item, IceCandidate candidate)
		{
			// Iterates over a copy, so a listener may add or remove listeners during dispatch
			// without disturbing this pass; such changes take effect from the next event.
			for (Iterator iterator = new ArrayList(localCandidateListeners).iterator(); iterator.hasNext();)
			{
				Callback2 listener = (Callback2) iterator.next();
				listener.invoke(item, candidate);
			}
		}

		@Override
		public void invoke(Object item, Object candidate)
		{
			invoke((AbstractConnection) item, (IceCandidate) candidate);
		}
	};
	/**
	 * Passes local descriptions on to the local description listeners.
	 */
	private Callback2 localDescriptionDispatcher = new Callback2()
	{
		/**
		 * Passes the description on to each listener.
		 * 
		 * @param item the connection
		 * @param description the session description
		 */
		public void invoke(AbstractConnection item, SessionDescription description)
		{
			for (Iterator iterator = new ArrayList(localDescriptionListeners).iterator(); iterator.hasNext();)
			{
				Callback2 listener = (Callback2) iterator.next();
				listener.invoke(item, description);
			}
		}

		@Override
		public void invoke(Object item, Object description)
		{
			invoke((AbstractConnection) item, (SessionDescription) description);
		}
	};
	/**
	 * Passes remote candidates on to the remote candidate listeners.
	 */
	private Callback2 remoteCandidateDispatcher = new Callback2()
	{
		/**
		 * Passes the candidate on to each listener.
		 * 
		 * @param item the connection
		 * @param candidate the candidate
		 */
		public void invoke(AbstractConnection item, IceCandidate candidate)
		{
			for (Iterator iterator = new ArrayList(remoteCandidateListeners).iterator(); iterator.hasNext();)
			{
				Callback2 listener = (Callback2) iterator.next();
				listener.invoke(item, candidate);
			}
		}

		@Override
		public void invoke(Object item, Object candidate)
		{
			invoke((AbstractConnection) item, (IceCandidate) candidate);
		}
	};
	/**
	 * Passes remote descriptions on to the remote description listeners.
	 */
	private Callback2 remoteDescriptionDispatcher = new Callback2()
	{
		/**
		 * Passes the description on to each listener.
		 * 
		 * @param item the connection
		 * @param description the session description
		 */
		public void invoke(AbstractConnection item, SessionDescription description)
		{
			for (Iterator iterator = new ArrayList(remoteDescriptionListeners).iterator(); iterator.hasNext();)
			{
				Callback2 listener = (Callback2) iterator.next();
				listener.invoke(item, description);
			}
		}

		@Override
		public void invoke(Object item, Object description)
		{
			invoke((AbstractConnection) item, (SessionDescription) description);
		}
	};
	/**
	 * Notifies the transport listeners.
	 */
	private Callback transportDispatcher = new Callback()
	{
		/**
		 * Invoked by the target.
		 * 
		 * @param target the target
		 */
		public void invoke(AbstractConnection target)
		{
			for (Iterator iterator = new ArrayList(transportListeners).iterator(); iterator.hasNext();)
			{
				Callback listener = (Callback) iterator.next();
				listener.invoke(target);
			}
		}

		@Override
		public void invoke(Object target)
		{
			invoke((AbstractConnection) target);
		}
	};
	/**
	 * Notifies the state listeners.
	 */
	private Callback stateDispatcher = new Callback()
	{
		/**
		 * Invoked by the target.
		 * 
		 * @param target the target
		 */
		public void invoke(AbstractConnection target)
		{
			for (Iterator iterator = new ArrayList(stateListeners).iterator(); iterator.hasNext();)
			{
				Callback listener = (Callback) iterator.next();
				listener.invoke(target);
			}
		}

		@Override
		public void invoke(Object target)
		{
			invoke((AbstractConnection) target);
		}
	};
	/**
	 * Lock for the state and the transport.
	 */
	Object lock = new Object();
	/**
	 * The remote id.
	 */
	private String remoteId;
	/**
	 * The queue limit.
	 */
	private int queueLimit;
	/**
	 * The connection error.
	 */
	private ErrorInfo error;
	/**
	 * The candidate policy.
	 */
	private TrafficScope candidatePolicy;
	/**
	 * Holds the streams of this connection.
	 */
	private ElementList2 streamRegistry;
	/**
	 * Whether trickle ICE is enabled.
	 */
	private boolean trickleEnabled = true;
	/**
	 * The trickle mode.
	 */
	private TrickleMode tricklePolicy = TrickleMode.FullTrickle;
	/**
	 * The connection name.
	 */
	private String name;
	/**
	 * Remote candidates added while the connection was new or initializing.
	 */
	private ArrayList<CandidateRequest> pendingCandidates = new ArrayList<CandidateRequest>();

	/**
	 * Creates a new connection.
	 */
	public AbstractConnection()
	{
		this.streamRegistry = new ElementList2();
		// Name, remote id and session id each start as a fresh UUID without dashes, so they are 32
		// hex characters.
		this.setName(UuidGenerator.newUuid().toString().replace("-", ""));
		this.setRemoteId(UuidGenerator.newUuid().toString().replace("-", ""));
		this.setSessionId(UuidGenerator.newUuid().toString().replace("-", ""));
		// The state is still null here, so this counts as a change: it notifies (no listeners can
		// be registered yet) and tries a flush, which does nothing outside Connecting.
		this.setState(ConnectionState3.New);
		// 30000 is kept as an int; the unit is not interpreted in this class.
		this.setGatherTimeout(30000);
		this.setQueueLimit(15000);
		this.setCandidatePolicy(TrafficScope.All);
		// Also turns trickle on, because FullTrickle maps to enabled.
		this.setTricklePolicy(TrickleMode.FullTrickle);
	}

	private void setSessionId(String value)
	{
		sessionId = value;
	}

	/**
	 * Validate remote Description.
	 * 
	 * @param accessInfo the promise rejected on failure
	 * @param description the description to validate
	 * 
	 * @return true if the description is valid, otherwise false
	 */
	private boolean validateRemoteDescription(RejectedPromise<SessionDescription> accessInfo, final SessionDescription description)
	{
		// With no current remote description any description is accepted. Otherwise the start time
		// acts as the session id and the end time as the session version.
		if (getRemoteDescription() != null)
		{
			final long oldSessionId = this.getRemoteDescription().getSessionId();
			final long newSessionId = description.getSessionId();
			final long oldSessionVersion = this.getRemoteDescription().getSessionVersion();
			final long newSessionVersion = description.getSessionVersion();
			// The message is built up front because both rejections below share it.
			final String reason = Messages.format("Received new remote description with session id {0} and session version {1}, but current remote description has id {2} and version {3}. Cannot set remote description.", new Object[] { LongText.toText(newSessionId), LongText.toText(newSessionVersion), LongText.toText(oldSessionId), LongText.toText(oldSessionVersion) });
			// A different session id is rejected outright. For example, current id 5 and new id 6
			// fails whatever the versions are.
			if (oldSessionId != newSessionId)
			{
				accessInfo.reject(new Exception(reason));
				return false;
			}
			// The version must strictly increase. With current version 3, a new version of 3 or 2
			// is rejected and 4 is accepted.
			if (oldSessionVersion >= newSessionVersion)
			{
				accessInfo.reject(new Exception(reason));
				return false;
			}
		}
		return true;
	}

	/**
	 * Notifies about a pending remote candidate and adds it.
	 * 
	 * @param promise the pending candidate
	 */
	private void processPendingCandidate(final CandidateRequest promise)
	{
		try
		{
			// Listeners are told about the candidate before it is applied. An exception from
			// either step rejects that candidate's promise and does not propagate.
			notifyRemoteCandidate(promise.getCandidate());
			doAddRemoteCandidate(promise, promise.getCandidate());
		}
		catch (Exception exception)
		{
			promise.reject(exception);
		}
	}

	/**
	 * Notifies the local description listeners.
	 * 
	 * @param description the local description
	 */
	private void notifyLocalDescription(final SessionDescription description)
	{
		Callback2 dispatcher = this.localDescriptionDispatcher;
		if (dispatcher != null)
		{
			this.getInstance();
			dispatcher.invoke(this, description);
		}
	}

	/**
	 * Notifies the remote candidate listeners and logs the candidate.
	 * 
	 * @param candidate the candidate
	 */
	private void notifyRemoteCandidate(final IceCandidate candidate)
	{
		Callback2 dispatcher = this.remoteCandidateDispatcher;
		if (dispatcher != null)
		{
			this.getInstance();
			dispatcher.invoke(this, candidate);
		}
		// Logged whether or not any listener exists.
		SctpLog.debug(Messages.formatMessage("Remote candidate for stream {0}:\r\n{1}", IntText.toText(candidate.getMediaIndex()), candidate.getSdpCandidate().toString()));
	}

	/**
	 * Notifies the remote description listeners.
	 * 
	 * @param description the remote description
	 */
	private void notifyRemoteDescription(final SessionDescription description)
	{
		Callback2 dispatcher = this.remoteDescriptionDispatcher;
		if (dispatcher != null)
		{
			this.getInstance();
			dispatcher.invoke(this, description);
		}
	}

	/**
	 * Notify the state change.
	 */
	private void notifyStateChanged()
	{
		Callback dispatcher = this.stateDispatcher;
		if (dispatcher != null)
		{
			this.getInstance();
			dispatcher.invoke(this);
		}
	}

	/**
	 * Sets the remote id.
	 * 
	 * @param value the id
	 */
	private void setRemoteId(String value)
	{
		remoteId = value;
	}

	/**
	 * Sets the gather timeout.
	 * 
	 * @param value the timeout
	 */
	public void setGatherTimeout(int value)
	{
		gatherTimeout = value;
	}

	/**
	 * Sets the trickle mode and enables trickle accordingly.
	 * 
	 * @param value the trickle mode
	 */
	public void setTricklePolicy(TrickleMode value)
	{
		tricklePolicy = value;
		// FullTrickle enables trickle and NotSupported disables it. HalfTrickle starts disabled
		// and may be switched on later by validateDescription when the remote description is
		// checked. Any other value leaves the flag unchanged.
		if (Equality.isEqual(value, TrickleMode.FullTrickle))
		{
			this.setTrickleEnabled(true);
		}
		else if (Equality.isEqual(value, TrickleMode.NotSupported))
		{
			this.setTrickleEnabled(false);
		}
		else if (Equality.isEqual(value, TrickleMode.HalfTrickle))
		{
			this.setTrickleEnabled(false);
		}
	}

	/**
	 * Adds a local candidate listener.
	 * 
	 * @param listener the listener
	 */
	public void addLocalCandidateListener(final Callback2 listener)
	{
		localCandidateListeners.add(listener);
	}

	/**
	 * Sets true if trickle is enabled.
	 * 
	 * @param value true to enable trickle.
	 */
	void setTrickleEnabled(boolean value)
	{
		trickleEnabled = value;
	}

	/**
	 * Adds a local description listener.
	 * 
	 * @param listener the listener
	 */
	public void addLocalDescriptionListener(final Callback2 listener)
	{
		localDescriptionListeners.add(listener);
	}

	/**
	 * Adds a remote candidate listener.
	 * 
	 * @param listener the listener
	 */
	public void addRemoteCandidateListener(final Callback2 listener)
	{
		remoteCandidateListeners.add(listener);
	}

	/**
	 * Adds a transport change listener.
	 * 
	 * @param listener the listener
	 */
	public void addTransportListener(final Callback listener)
	{
		transportListeners.add(listener);
	}

	/**
	 * Adds a state change listener.
	 * 
	 * 
	 * @param listener the listener
	 */
	public void addStateListener(final Callback listener)
	{
		stateListeners.add(listener);
	}

	/**
	 * Adds a single remote candidate asynchronously.
	 * 
	 * @param candidate the candidate
	 * 
	 * @return the async task
	 */
	public Promise<IceCandidate> addRemoteCandidate(final IceCandidate candidate)
	{
		final CandidateRequest pendingCandidate = new CandidateRequest(candidate);
		// While New or Initializing, candidates are queued and later applied in arrival order by
		// flushPendingCandidates once the state reaches Connecting.
		if (Equality.isEqual(this.getState(), ConnectionState3.New) || Equality.isEqual(this.getState(), ConnectionState3.Initializing))
		{
			synchronized (lock)
			{
				this.pendingCandidates.add(pendingCandidate);
				// The state is checked again after queueing. If it left New/Initializing in between,
				// this candidate is taken off the queue and applied at once.
				if (!Equality.isEqual(this.getState(), ConnectionState3.New) && !Equality.isEqual(this.getState(), ConnectionState3.Initializing))
				{
					this.pendingCandidates.remove(pendingCandidate);
					this.processPendingCandidate(pendingCandidate);
				}
			}
		}
		else
		{
			// In a closed or failing state the candidate is not processed, and the returned
			// request is left as it is. In any other state it is applied immediately.
			if (!this.isClosedOrFailing())
			{
				this.processPendingCandidate(pendingCandidate);
			}
		}
		return pendingCandidate;
	}

	/**
	 * Creates an offer asynchronously.
	 * 
	 * @return the async task for the description
	 */
	public Promise<SessionDescription> createOffer()
	{
		// Any exception thrown by doCreateOffer is turned into a rejection of the returned promise.
		final RejectedPromise<SessionDescription> answer = new RejectedPromise<SessionDescription>();
		try
		{
			this.doCreateOffer(answer);
		}
		catch (Exception exception)
		{
			answer.reject(exception);
		}
		return answer;
	}

	/**
	 * Creates an answer asynchronously.
	 * 
	 * 
	 * @return the async task for the description
	 */
	public Promise<SessionDescription> createAnswer()
	{
		// Same pattern as createOffer, but delegating to doCreateAnswer.
		final RejectedPromise<SessionDescription> answer = new RejectedPromise<SessionDescription>();
		try
		{
			this.doCreateAnswer(answer);
		}
		catch (Exception exception)
		{
			answer.reject(exception);
		}
		return answer;
	}

	/**
	 * Gets the queue limit.
	 * 
	 * @return the queue limit
	 */
	public int getQueueLimit()
	{
		return queueLimit;
	}

	/**
	 * Gets the connection error.
	 * 
	 * @return the error
	 */
	public ErrorInfo getError()
	{
		return error;
	}

	/**
	 * Gets the candidate policy.
	 * 
	 * @return the candidate policy
	 */
	public TrafficScope getCandidatePolicy()
	{
		return candidatePolicy;
	}

	/**
	 * Gets an array of of streams.
	 * 
	 * @return the stream
	 */
	public Element[] getStreams()
	{
		return streamRegistry.getElements();
	}

	/**
	 * Gets the name of the connection.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns true if the connection is closed.
	 * 
	 * @return true if closed or failing.
	 */
	boolean isClosedOrFailing()
	{
		// Covers both terminal states and both transitional states that lead to them.
		return Equality.isEqual(this.getState(), ConnectionState3.Closed) || Equality.isEqual(this.getState(), ConnectionState3.Closing) || Equality.isEqual(this.getState(), ConnectionState3.Failed) || Equality.isEqual(this.getState(), ConnectionState3.Failing);
	}

	/**
	 * Gets the datagram transport.
	 * 
	 * @return the transport
	 */
	public DtlsTransport getTransport()
	{
		// The transport is read under the lock because setTransport swaps it under the same lock.
		synchronized (lock)
		{
			return transport;
		}
	}

	/**
	 * Gets the connection state.
	 * 
	 * @return the connection state
	 */
	public ConnectionState3 getState()
	{
		return state;
	}

	/**
	 * Gets the session id.
	 * 
	 * @return the session id
	 */
	public String getSessionId()
	{
		return sessionId;
	}

	/**
	 * Gets the gather timeout.
	 * 
	 * @return the timeout
	 */
	public int getGatherTimeout()
	{
		return gatherTimeout;
	}

	/**
	 * The trickle mode.
	 * 
	 * @return the trickle mode
	 */
	public TrickleMode getTricklePolicy()
	{
		return tricklePolicy;
	}

	/**
	 * Gets true if trickle is enabled.
	 * 
	 * @return true if trickle is enabled
	 */
	boolean isTrickleEnabled()
	{
		return trickleEnabled;
	}

	/**
	 * Validates the local or remote description.
	 * 
	 * @param description the description
	 * @param local a value indicating whether the description is local
	 * 
	 * @return the error, or null if there is none
	 */
	protected ErrorInfo validateDescription(final SessionDescription description, boolean local)
	{
		// The whole check runs under the connection lock, so it is serialized with state and
		// transport changes.
		synchronized (lock)
		{
			ErrorInfo answer = null;
			final app.sdp.SessionDescription message = description.getSessionMessage();
			// Checks run in a fixed order and the first failure wins: message present, at least
			// one local stream, at least one media description, equal counts, then a per-index
			// media type match.
			if (message == null)
			{
				answer = new ErrorInfo(ErrorCode.LocalDescriptionError, new Exception(Messages.formatSingle("{0} session description is empty.", local ? "Local" : "Remote")));
				return answer;
			}
			final Element[] streams = this.getStreams();
			if (streams == null || ArrayLengths.objectLength(streams) == 0)
			{
				answer = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture, new Exception("At least one local stream is required for the connection to conduct signalling exchange."));
				return answer;
			}
			final FormatConfigurator[] descriptions = message.getMediaDescriptions();
			if (descriptions == null || ArrayLengths.objectLength(descriptions) == 0)
			{
				answer = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture, new Exception("At least one media description is required for the connection to conduct signalling exchange."));
				return answer;
			}
			final int streamCount = ArrayLengths.objectLength(streams);
			final int descriptionCount = ArrayLengths.objectLength(descriptions);
			// Streams and media descriptions are paired by index, so their counts must match. For
			// example, 2 local streams against 3 m-lines fails here.
			if (streamCount != descriptionCount)
			{
				answer = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture, new Exception(Messages.formatMessage("There is a mismatch between the number of local streams ({0}) and the number of media descriptions ({1}).", IntText.toText(streamCount), IntText.toText(descriptionCount))));
				return answer;
			}
			boolean isTrickle = true;
			for (int count = 0; count < ArrayLengths.objectLength(streams); count++)
			{
				final Element component = streams[count];
				final FormatConfigurator mediaDescription = descriptions[count];
				final Enum mediaType = MediaType.typeOf(mediaDescription.getMedia().getType());
				if (!Equality.isEqual(component.getMediaType(), mediaType))
				{
					answer = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture, new Exception(Messages.formatMismatch("There is a media type mismatch between the local stream at index {0} ({1}) and the media description at index {0} ({2}).", IntText.toText(count), component.getMediaType().toString(), mediaType.toString())));
					return answer;
				}
				// Each stream is configured before its readiness update. If a later index fails,
				// earlier streams have already been configured.
				this.processMediaDescription(component, mediaDescription, count, local, description.isRestart());
				final ErrorInfo updateError = component.updateReady(message, mediaDescription, local, description.isOffer(), description.isRestart());
				if (updateError != null)
				{
					return updateError;
				}
				boolean isUpdated = component.isReady();
				// The result stays true only if every component reports ready. For example, with
				// two streams where the second is not ready, trickle ends up disabled.
				isTrickle = isTrickle && isUpdated ? true : false;
			}
			// Only a remote description under HalfTrickle changes the trickle flag. Local
			// descriptions and other modes leave it alone.
			if (!local && Equality.isEqual(this.getTricklePolicy(), TrickleMode.HalfTrickle))
			{
				final String format = "Peer supports Trickle-Ice. Trickle Ice will be enabled in all subsequent communications with the peer for the lifetime of connection {0}.";
				SctpLog.debug(Messages.formatSingle(format, this.getName()));
				this.setTrickleEnabled(isTrickle);
			}
			return null;
		}
	}

	/**
	 * Processes the pending candidates once the connection is connecting.
	 */
	void flushPendingCandidates()
	{
		// Does nothing unless the state is Connecting. Queued candidates are applied in arrival
		// order, and only then is connecting started.
		if (Equality.isEqual(this.getState(), ConnectionState3.Connecting))
		{
			for (final CandidateRequest promise : this.pendingCandidates)
			{
				this.processPendingCandidate(promise);
			}
			// Candidates added while this runs take the immediate path in addRemoteCandidate,
			// because the state is no longer New/Initializing. So clearing here drops nothing new.
			this.pendingCandidates.clear();
			this.doSendCachedLocalCandidates();
		}
	}

	/**
	 * Notifies the local candidate.
	 * 
	 * @param candidate the candidate
	 */
	protected void notifyLocalCandidate(IceCandidate candidate)
	{
		Callback2 dispatcher = this.localCandidateDispatcher;
		// The end-of-candidates marker is logged but never passed to listeners.
		if (dispatcher != null && !candidate.isEndOfCandidates())
		{
			this.getInstance();
			dispatcher.invoke(this, candidate);
		}
		SctpLog.debug(Messages.formatMessage("Local candidate for stream {0}:\r\n{1}", IntText.toText(candidate.getMediaIndex()), candidate.getSdpCandidate().toString()));
	}

	/**
	 * Removes a local candidate listener.
	 * 
	 * @param listener the listener
	 */
	public void removeLocalCandidateListener(final Callback2 listener)
	{
		Callback2 item = listener;
		// A labeled listener removes the registered listener carrying the same label, so an
		// equal-labeled but different instance can unregister the original. Otherwise removal uses
		// equals. At most one entry is removed.
		if (listener instanceof Labeled)
		{
			final Callback2 callback = Equality.findByLabel(localCandidateListeners, ((Labeled) listener).getLabel());
			if (callback != null)
			{
				item = callback;
			}
		}
		localCandidateListeners.remove(item);
	}

	/**
	 * Sets the queue limit.
	 * 
	 * @param value the queue limit
	 */
	public void setQueueLimit(int value)
	{
		queueLimit = value;
	}

	/**
	 * Sets the connection error.
	 * 
	 * @param value the error
	 */
	protected void setError(ErrorInfo value)
	{
		error = value;
	}

	/**
	 * Sets the candidate policy.
	 * 
	 * @param value the candidate policy
	 */
	public void setCandidatePolicy(TrafficScope value)
	{
		candidatePolicy = value;
	}

	/**
	 * Sets the stream.
	 * 
	 * @param value the streams
	 */
	public void setStreams(Element[] value)
	{
		streamRegistry.setElements(value);
	}

	/**
	 * Sets the name of the connection.
	 * 
	 * @param value the name
	 */
	public void setName(String value)
	{
		name = value;
	}

	/**
	 * Set the local description asynchronously.
	 * 
	 * @param description the description
	 * 
	 * @return the async task
	 */
	public Promise<SessionDescription> setLocalDescriptionAsync(final SessionDescription description)
	{
		final RejectedPromise<SessionDescription> answer = new RejectedPromise<SessionDescription>();
		try
		{
			this.notifyLocalDescription(description);
			// Listeners are notified before the description is applied, so they also see
			// descriptions that later fail to apply.
			this.doSetLocalDescription(answer, description);
		}
		catch (Exception exception)
		{
			answer.reject(exception);
		}
		return answer;
	}

	/**
	 * Set the remote description asynchronously.
	 * 
	 * @param description the new description
	 * 
	 * @return the async task
	 */
	public Promise<SessionDescription> setRemoteDescriptionAsync(final SessionDescription description)
	{
		final RejectedPromise<SessionDescription> answer = new RejectedPromise<SessionDescription>();
		try
		{
			// Listeners see the remote description before validation, including descriptions that
			// are then rejected.
			this.notifyRemoteDescription(description);
			if (!this.validateRemoteDescription(answer, description))
			{
				return answer;
			}
			this.doSetRemoteDescription(answer, description);
		}
		catch (Exception exception)
		{
			answer.reject(exception);
		}
		return answer;
	}

	/**
	 * Sets the datagram transport.
	 * 
	 * @param value the transport
	 */
	protected void setTransport(DtlsTransport value)
	{
		synchronized (lock)
		{
			// Listeners fire only on an actual change, and they run while the lock is held.
			if (!Equality.isEqual(transport, value))
			{
				transport = value;
				Callback dispatcher = this.transportDispatcher;
				if (dispatcher != null)
				{
					this.getInstance();
					dispatcher.invoke(this);
				}
			}
		}
	}

	/**
	 * Sets the connection state.
	 * 
	 * @param newState the new state
	 */
	protected void setState(ConnectionState3 newState)
	{
		synchronized (lock)
		{
			if (!Equality.isEqual(state, newState))
			{
				// Once failing or failed, requests to close are ignored, so a failure is never
				// overwritten by a close.
				if (((Equality.isEqual(newState, ConnectionState3.Closed)) || (Equality.isEqual(newState, ConnectionState3.Closing))) && ((Equality.isEqual(state, ConnectionState3.Failing)) || (Equality.isEqual(state, ConnectionState3.Failed))))
				{
					final String mode = Equality.isEqual(state, ConnectionState3.Failing) ? "Failing" : "Failed";
					final String format = "Connection {0} is currently in the {1} state. Will not transition to {2} state.";
					SctpLog.debug(Messages.formatMismatch(format, this.getName(), mode, newState.toString()));
					return;
				}
				else if (Equality.isEqual(newState, ConnectionState3.Closed))
				{
					// Closed is always reached through Closing. For example, Connected to Closed
					// produces two notifications: Closing, then Closed.
					if (!Equality.isEqual(state, ConnectionState3.Closing))
					{
						SctpLog.trace(Messages.formatMessage("Setting Connection state to Closing for Connection {0}.", this.getName(), newState.toString()));
						state = ConnectionState3.Closing;
						this.notifyStateChanged();
					}
				}
				else if (Equality.isEqual(newState, ConnectionState3.Failed))
				{
					// Failed is reached through Failing unless the state is already Closing or
					// Failing. A default internal error is recorded only if none was set before.
					if (!(Equality.isEqual(state, ConnectionState3.Closing)) && !(Equality.isEqual(state, ConnectionState3.Failing)))
					{
						if (this.getError() == null)
						{
							this.setError(new ErrorInfo(ErrorCode.ConnectionInternalError));
						}
						SctpLog.trace(Messages.formatMessage("Setting Connection state to Failing for Connection {0}.", this.getName(), newState.toString()));
						state = ConnectionState3.Failing;
						this.notifyStateChanged();
					}
				}
				SctpLog.trace(Messages.formatMessage("Setting Connection state to {1} for Connection {0}.", this.getName(), newState.toString()));
				// Every accepted change ends with a notification and a flush attempt. Both run
				// under the lock, so listeners must not expect to run outside it.
				state = newState;
				this.startTimers();
				this.notifyStateChanged();
				this.flushPendingCandidates();
			}
		}
	}

	/**
	 * Called on every state change; subclasses start their timers from the state they need.
	 */
	void startTimers()
	{
	}

	/**
	 * Creates the offer.
	 * 
	 * @param promise the promise to resolve or reject
	 */
	abstract protected boolean doCreateOffer(RejectedPromise<SessionDescription> promise);

	/**
	 * Creates the answer.
	 * 
	 * @param promise the promise to resolve or reject
	 */
	abstract protected void doCreateAnswer(RejectedPromise<SessionDescription> promise);

	/**
	 * Gets the remote description.
	 * 
	 * @return the description
	 */
	abstract public SessionDescription getRemoteDescription();

	/**
	 * Starts connecting.
	 */
	abstract protected void doSendCachedLocalCandidates();

	/**
	 * Receives the candidate request itself as the promise, so the implementation can settle it.
	 */
	abstract protected void doAddRemoteCandidate(RejectedPromise<IceCandidate> p, IceCandidate candidate);

	abstract protected void doSetLocalDescription(RejectedPromise<SessionDescription> promise, SessionDescription description);

	abstract protected void doSetRemoteDescription(RejectedPromise<SessionDescription> promise, SessionDescription description);

	/**
	 * allChanged receives the description's restart flag.
	 */
	abstract protected ErrorInfo processMediaDescription(final Element stream, final FormatConfigurator description, final int index, boolean local, boolean allChanged);

	abstract protected AbstractConnection getInstance();
}
