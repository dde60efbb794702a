/*
 * Runs ICE connectivity checks for one transport component and picks the candidate pair that
 * carries its data. Local candidates come from a gatherer and remote candidates from the caller,
 * and every compatible local/remote combination becomes a candidate pair in the check list. A
 * scheduled timer sends one check per tick. Each STUN response can learn peer-reflexive candidates
 * and put a succeeded pair into the registry from which the active pair is chosen. Pair state
 * changes drive the transport state (New, Checking, Connected, Disconnected, Failed, Closed), and
 * listeners hear about state, active-pair and data events. All mutable state is guarded by one
 * lock object, which is shared with the pairs, the lists and any RTCP transport created from this
 * one.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

import app.media.stun.BindingResponse;
import app.media.stun.FingerprintAttribute;
import app.media.stun.IntegrityKey;
import app.media.stun.MessageIntegrityAttribute;
import app.media.stun.StunMessage;
import app.media.stun.UsernameAttribute;
import app.media.stun.XorMappedAddressAttribute;

// Generates the transport identifiers and fans out candidate, pair, state,
// and data events. It also tracks the currently usable candidate pair.
class IceTransport extends AbstractDataSource {

	/**
	 * Listeners told when the active pair changes. The list is appended to without taking the
	 * lock.
	 */
	private List<Callback2<IceTransport, CandidatePair>> candidatePairListeners = new ArrayList<Callback2<IceTransport, CandidatePair>>();

	private List<Callback<DataBuffer>> dataListeners = new ArrayList<Callback<DataBuffer>>();

	private List<Callback<IceTransport>> stateListeners = new ArrayList<Callback<IceTransport>>();

	/**
	 * Shared monitor passed in by the creator and handed to every pair, candidate and list built
	 * here, so they all serialize on the same lock.
	 */
	private Object lock;

	private Scheduler taskScheduler;

	/**
	 * Repeating timer that drives runNextCheck. It is scheduled in start and removed in close.
	 */
	private Endpoint checkTimer;

	/**
	 * One-shot timer armed on entering Disconnected. It is removed again when the state moves to
	 * Connected.
	 */
	private Endpoint failureTimer;

	/**
	 * Pair that send and onIncomingData use. It is only replaced through trySetActivePair.
	 */
	private CandidatePair activePair;

	private TransportKind component;

	/**
	 * Single remote candidate used for the direct (non-ICE) pair built in start or
	 * setRemoteCandidate.
	 */
	private Candidate remoteCandidate;

	/**
	 * Passed unchanged to each CandidatePair built here.
	 */
	private long pacingInterval;

	private SegmentRef settings;

	private TransportState state;

	private IceRole role;

	/**
	 * Holds the valid pairs that checks have proved. selectActivePair searches it for a succeeded
	 * pair.
	 */
	private CandidateList pairRegistry;

	private CheckList checkList;

	/**
	 * Includes remote peer-reflexive candidates learned in onStunRequest, so findRemoteCandidate
	 * also finds them.
	 */
	private ArrayList<Candidate> remoteCandidates;

	private ArrayList<Candidate> localCandidates;

	private Gatherer gatherer;

	private IceCredentials remoteCredentials;

	/**
	 * Queued data flushed through send when the state becomes Connected.
	 */
	private ArrayList<DataBuffer> pendingMessages;

	private IceTransport rtcpTransport;

	private boolean passive;

	/**
	 * Taken from the gatherer in start. It stays null until then, which is why close checks it.
	 */
	private TrackRegistry stunTransactions;

	/**
	 * Fans out to candidatePairListeners. trySetActivePair calls it once per actual change of the
	 * active pair.
	 */
	private Callback2<IceTransport, CandidatePair> candidatePairChangedEvent = new Callback2<IceTransport, CandidatePair>() {
		@Override
		public void invoke(IceTransport transport, CandidatePair pair) {
			// Iterate over a copy so listeners may change the list.
			for (Callback2<IceTransport, CandidatePair> l : new ArrayList<Callback2<IceTransport, CandidatePair>>(candidatePairListeners)) {
				l.<IceTransport, CandidatePair>invoke(transport, pair);
			}
		}
	};

	/**
	 * Fans out to dataListeners for every buffer that onIncomingData accepts.
	 */
	private Callback<DataBuffer> dataReceivedEvent = new Callback<DataBuffer>() {
		@Override
		public void invoke(DataBuffer data) {
			// Iterate over a copy so listeners may change the list.
			for (Callback<DataBuffer> l : new ArrayList<Callback<DataBuffer>>(dataListeners)) {
				l.<DataBuffer>invoke(data);
			}
		}
	};

	/**
	 * Fans out to stateListeners after each state change that changeState applies.
	 */
	private Callback<IceTransport> stateChangedEvent = new Callback<IceTransport>() {
		@Override
		public void invoke(IceTransport transport) {
			// Iterate over a copy so listeners may change the list.
			for (Callback<IceTransport> l : new ArrayList<Callback<IceTransport>>(stateListeners)) {
				l.<IceTransport>invoke(transport);
			}
		}
	};

	private LongCounter sentBytes;

	private LongCounter receivedBytes;

	/**
	 * The new transport starts in New with the Rtp component, the Controlling role, Negotiated
	 * mode and checks paused. No gatherer is set until start.
	 */
	public IceTransport(Object lock, Scheduler taskScheduler, SegmentRef settings) {
		this.remoteCandidates = new ArrayList<Candidate>();
		this.localCandidates = new ArrayList<Candidate>();
		this.pendingMessages = new ArrayList<DataBuffer>();
		this.rtcpTransport = null;
		this.negotiationMode = NegotiationMode.Negotiated;
		this.checkPaused = true;
		this.sentBytes = new LongCounter();
		this.receivedBytes = new LongCounter();

		// A random UUID with its dashes removed, so the id is 32 hexadecimal characters.
		this.setTransportId(UuidGenerator.generate().toString().replace("-", ""));
		// The key string lets this timer be matched by key. Each tick runs at most one check.
		this.checkTimer = new Endpoint(new KeyedListener<Endpoint>() {
			@Override
			public String getKey() {
				return "fm.icelink.IceTransport.checkCandidatePair";
			}
			@Override
			public void invoke(Endpoint timer)  {
				runNextCheck(timer);
			}
		}, 0, 20, Endpoint.unsetValue(), Endpoint.unsetValue());
		// checkPaused was set to true above, so the timer is created active.
		this.checkTimer.setActive(this.isCheckPaused());

		this.lock = lock;
		this.checkList = new CheckList(lock);
		this.pairRegistry = new CandidateList(lock);
		this.taskScheduler = taskScheduler;
		this.state = TransportState.New;
		this.component = TransportKind.Rtp;
		this.gatherer = null;
		this.remoteCredentials = null;
		this.setRole(IceRole.Controlling);
		this.activePair = null;
		this.setSettings(settings);
	}

	private void setTransportId(String value) {
		this.transportId = value;
	}

	private String transportId;

	private void setRole(IceRole value) {
		this.role = value;
	}

	/**
	 * Applies a state change and its side effects under the lock. Setting the same state again
	 * does nothing at all.
	 */
	private void changeState(TransportState value) {
		synchronized (this.lock) {
			if (!Equality.isEqual(this.state, value)) {
				// A closed transport keeps its state; Connected needs an active pair.
				boolean cancel = true;

				// The cancel flag starts true, so from Closed nothing ever changes. start resets
				// Closed to New before calling here for that reason.
				if (!Equality.isEqual(this.state, TransportState.Closed)) {
					if (Equality.isEqual(value, TransportState.Connected)) {
						Scheduler scheduler = this.taskScheduler;
						// Moving to Connected cancels any dead-stream timer even when the move
						// itself is refused below.
						if (this.failureTimer != null && scheduler != null) {
							scheduler.remove(this.failureTimer);
						}
						// Example: Checking to Connected with no active pair removes the failure
						// timer, but the state stays Checking.
						if (this.activePair != null) {
							cancel = false;
						}
					}
					else {
						cancel = false;
					}
				}

				if (!cancel) {
					this.state = value;
					// Queued data is sent only after the state is Connected, because send needs
					// the active pair.
					if (Equality.isEqual(value, TransportState.Connected) && ListUtils.size(this.pendingMessages) > 0) {
						for (DataBuffer data : this.pendingMessages) {
							this.send(data);
						}
						this.pendingMessages.clear();
					}
					this.notifyStateChanged();
					// start the dead stream timer when entering the disconnected state
					if (Equality.isEqual(value, TransportState.Disconnected)) {
						Scheduler scheduler = this.taskScheduler;
						if (scheduler != null) {
							// A missing settings object or a negative gather timeout gives 0. For
							// example, -1 becomes 0, while 3000 stays 3000.
							final int timeout = getSettings() != null && getSettings().getGatherTimeoutMillis() >= 0 ? getSettings().getGatherTimeoutMillis() : 0;
							this.failureTimer = new Endpoint(new KeyedListener<Endpoint>() {
								@Override
								public String getKey() {
									return "fm.icelink.IceTransport.transitionToFailedStateOnDeadStreamTimeout";
								}
								@Override
								public void invoke(Endpoint timer)  {
									onDeadStreamTimeout(timer);
								}
							}, timeout, timeout, Endpoint.unsetValue(), 1);
							// When the timer fires, onDeadStreamTimeout moves the transport to
							// Failed only if it is still Disconnected.
							scheduler.schedule(this.failureTimer);
						}
					}
				}
			}
		}
	}

	/**
	 * Handles a non-active pair in ActiveOnly selection mode. With no active pair, or a pair
	 * ranked below the active one, checking stops at once. A succeeded pair ranked at or above the
	 * active one gets one 5000 ms close timer instead.
	 */
	private void closeStalePair(final CandidatePair pair) {
		if (!pair.equals(this.getActivePair())) { // the active pair is never closed here
			// Example: an active pair of priority 100 and a pair of priority 90 stops checking
			// now. A succeeded pair of priority 120 is stopped only after the delay.
			if (this.getActivePair() == null || this.getActivePair().getPriority() > pair.getPriority()) {
				// Stop checking this pair.
				pair.stopChecking();
			}
			else if (pair.getCloseTimer() == null && Equality.isEqual(pair.getState(), CandidatePairState.Succeeded)) {
				Callback<Endpoint> callback = new Callback<Endpoint>() {
					@Override
					public void invoke(Endpoint timeout)  {
						pair.stopChecking();
					}
				};
				final int timeout = 5000;
				Endpoint timer = new Endpoint(callback, timeout, Endpoint.unsetValue(), Endpoint.unsetValue(), 1);
				// Storing the timer on the pair keeps a second call from arming another one.
				// trySetActivePair removes this timer if the pair becomes active.
				pair.setCloseTimer(timer);
				Scheduler scheduler = this.taskScheduler;
				if (scheduler != null) {
					scheduler.schedule(timer);
				}
			}
		}
	}

	/**
	 * Does nothing unless the selection mode is ActiveOnly. This reads settings without a null
	 * check, so settings must be set by then.
	 */
	private void closeStalePairs() {
		if (Equality.isEqual(this.getSettings().getSelectionMode(), SelectionMode.ActiveOnly)) {
			synchronized (this.lock) {
				for (CandidatePair pair : this.pairRegistry.toArray()) {
					this.closeStalePair(pair);
				}
			}
		}
	}

	/**
	 * The timer is removed first, so it fires only once. The state is checked again under the lock
	 * because a reconnect may have happened before it fired.
	 */
	private void onDeadStreamTimeout(Endpoint timer) {
		Scheduler scheduler = this.taskScheduler;
		if (scheduler != null) {
			scheduler.remove(timer);
		}
		synchronized (this.lock) {
			if (Equality.isEqual(this.getState(), TransportState.Disconnected)) {
				this.setLastError(new ErrorInfo(ErrorCode.ConnectionDeadStream));
				this.changeState(TransportState.Failed);
			}
		}
	}

	private void refreshActivePair() {
		this.selectActivePair();
	}

	/**
	 * Builds a pair only when both candidates share an IP version and a component id. It writes
	 * the remote credentials onto the remote candidate. Relayed pairs wait for relay permission
	 * before they join the checks. It requires a gatherer, because the local credentials come from
	 * it.
	 */
	private void tryCreateCandidatePair(Candidate localCandidate, Candidate remoteCandidate) {
		IpVersion localIpVersion = AddressUtils.getIpVersion(localCandidate.getIPAddress());
		IpVersion remoteIpVersion = AddressUtils.getIpVersion(remoteCandidate.getIPAddress());
		if (!Equality.isEqual(localIpVersion, remoteIpVersion) || !Equality.isEqual(localCandidate.getComponentId(), remoteCandidate.getComponentId())) {
			// Can't form a pair between different component
			return;
		}
		else if (Equality.isEqual(localIpVersion, IpVersion.IPv6)) {
			// IPv6 candidates are only paired when both are private or both are not
			boolean localIsPrivate = TransportAddress.isPrivate(localCandidate.getIPAddress());
			boolean remoteIsPrivate = TransportAddress.isPrivate(remoteCandidate.getIPAddress());
			// Example: an IPv6 pair of one private and one public address is dropped, while two
			// public IPv6 addresses form a pair.
			if (!Equality.isEqual(localIsPrivate, remoteIsPrivate)) {
				return;
			}
		}

		if (this.remoteCredentials != null) {
			remoteCandidate.setUsername(this.remoteCredentials.getUsername());
			remoteCandidate.setPassword(this.remoteCredentials.getPassword());
		}

		final CandidatePair pair = new CandidatePair(this.lock, localCandidate, remoteCandidate, this.getGatherer().getLocalCredentials(), this.getRemoteCredentials(), this.getRole(), this.pacingInterval, this.getComponent(), this.stunTransactions);
		pair.setCheckTimeout(this.getSettings().getTimeoutMillis());
		// Responses route to handleCheckResponse, and state changes route to onPairStateChanged.
		pair.setOnStunResponse(new KeyedListener<ListenerArgs>() {
			@Override
			public String getKey() {
				return "fm.icelink.IceTransport.processStunResponse";
			}
			@Override
			public void invoke(ListenerArgs response)  {
				onStunResponse(response);
			}
		});
		pair.setOnStateChange(new KeyedListener<CandidatePair>() {
			@Override
			public String getKey() {
				return "fm.icelink.IceTransport.processCandidatePairStateChange";
			}
			@Override
			public void invoke(CandidatePair pair)  {
				onPairStateChanged(pair);
			}
		});
		if (pair.isRelayed()) {
			pair.setOnGotOriginalRelayPermission(new KeyedListener<CandidatePair>() {
				@Override
				public String getKey() {
					return "fm.icelink.IceTransport.processGotOriginalRelayPermission";
				}
				@Override
				public void invoke(CandidatePair pair)  {
					onGotOriginalRelayPermission(pair);
				}
			});
			// Once permission arrives, onGotOriginalRelayPermission hands the pair back to the
			// check list.
			this.checkList.addAwaitingRelay(pair);
		}
		else {
			this.checkList.add(pair);
		}
	}

	/**
	 * Ignores a duplicate candidate. Otherwise it pairs the candidate with every remote candidate
	 * known so far, and addRemoteCandidate covers candidates that arrive later. isConnected is
	 * true only in the Closed state, so pairing happens in every other state.
	 */
	private void addLocalCandidate(Candidate candidate) {
		synchronized (this.lock) {
			if (!this.localCandidates.contains(candidate)) {
				this.localCandidates.add(candidate);
				if (!this.isConnected()) {
					for (Candidate remoteCandidate : this.remoteCandidates) {
						this.tryCreateCandidatePair(candidate, remoteCandidate);
					}
				}
			}
		}
	}

	/**
	 * Called on each check-timer tick. It sends a check for the next pair the check list hands
	 * out.
	 */
	private void runNextCheck(Endpoint timer) {
		synchronized (this.lock) {
			CandidatePair next = this.checkList.getNextPair();
			if (next == null) {
				this.checkTimer.setActive(true);
			}
			else {
				next.sendCheck();
			}
		}
	}

	/**
	 * Processes a response to a connectivity check. The reply must come from the pair's remote
	 * address and carry message integrity under the remote password. It must also pass validation
	 * and carry an XOR-mapped address. On success it marks the pair and its valid pair as
	 * Succeeded, registers the valid pair and may nominate it. It returns true only on success,
	 * and every failure path returns false.
	 */
	private boolean handleCheckResponse(ListenerArgs response) {
		synchronized (this.lock) {
			// The transaction's user data holds the original request. Its getResponse value is the
			// pair the check was sent for.
			ConnectionRequest request = (ConnectionRequest)response.getTransaction().getUserData();
			CandidatePair pair = (CandidatePair) request.getResponse();

			// A response from any other address or port fails the pair outright.
			if (Equality.isEqual(response.getRemoteAddress().getIPAddress(), pair.getRemoteCandidate().getIPAddress())
				&& response.getRemoteAddress().getPort() == pair.getRemoteCandidate().getPort()) {
				{
					MessageIntegrityAttribute integrityAttribute = response.getMessage().getMessageIntegrity();
					if (integrityAttribute == null) {
						if (SctpLog.isDebugEnabled()) {
							SctpLog.debug(Messages.format("Check discarded from {0} to {1}. Message integrity not found.", pair.getLocalCandidate().toString(), pair.getRemoteCandidate().toString()));
						}

						// Message integrity undetected. Fail the check.
						pair.setState(CandidatePairState.Failed);
						return false;
					}
					else if (!integrityAttribute.isValid(IntegrityKey.fromPassword(pair.getRemoteCandidate().getPassword()))) {
						if (SctpLog.isDebugEnabled()) {
							SctpLog.debug(Messages.format("Check discarded from {0} to {1}. Message integrity check failed.", pair.getLocalCandidate().toString(), pair.getRemoteCandidate().toString()));
						}

						// Message integrity check failed. Fail the check.
						pair.setState(CandidatePairState.Failed);
						return false;
					}
				}

				{
					ErrorInfo error = StunUtility.validateResponse(request, response.getMessage(), response.getRemoteAddress());
					if (error != null) {
						ErrorCode errorCode = error.getStatus();
						// These errors keep the transaction registered and leave the pair's state
						// alone, so the check can be sent again.
						if (errorCode == ErrorCode.StunUnauthorized
							|| errorCode == ErrorCode.StunStaleCredentials
							|| errorCode == ErrorCode.StunInvalidMessageIntegrity
							|| errorCode == ErrorCode.StunMissingUsername
							|| errorCode == ErrorCode.StunServerError) {
							SctpLog.debug(Messages.format("Retrying check from {0} to {1}. {2}", pair.getLocalCandidate().getSummary().toString(), pair.getRemoteCandidate().getSummary().toString(), error.describe()));
							// Will be resent later
							return false;
						}
						else {
							SctpLog.debug(Messages.format("Check failed from {0} to {1}: {2}", pair.getLocalCandidate().getSummary().toString(), pair.getRemoteCandidate().getSummary().toString(), error.describe()));
							this.stunTransactions.unregister(response.getTransaction(), pair);
							pair.setState(CandidatePairState.Failed);
							return false;
						}
					}
				}

				// The transaction is unregistered only once the response has been accepted or has
				// failed for good.
				this.stunTransactions.unregister(response.getTransaction(), pair);
				{
					XorMappedAddressAttribute xorMappedAddressAttribute = response.getMessage().getXorMappedAddress();
					if (xorMappedAddressAttribute == null) {
						if (SctpLog.isDebugEnabled()) {
							SctpLog.debug(Messages.format("Check discarded from {0} to {1}. XOR-mapped address not found.", pair.getLocalCandidate().toString(), pair.getRemoteCandidate().toString()));
						}

						// XOR-mapped address not found. Fail the check.
						pair.setState(CandidatePairState.Failed);
						return false;
					}

					// The mapped address is how the remote peer saw this check. If no gathered
					// candidate has that address and port, it is a new local peer-reflexive
					// candidate.
					Candidate localCandidate = this.gatherer.findLocalCandidate(xorMappedAddressAttribute.getIPAddress(), xorMappedAddressAttribute.getPort());
					if (localCandidate == null) {
						// A private mapped address seen through a relay is rejected rather than
						// learned as a candidate.
						if (TransportAddress.isPrivate(xorMappedAddressAttribute.getIPAddress())
							&& response.isRelayed()
						) {
							if (SctpLog.isWarnEnabled()) {
								SctpLog.severe(Messages.format("Check discarded from {0} to {1}. Potential local peer-reflexive candidate had a private XOR-mapped IP address {2} and port {3}. (Is the TURN server on the same network as the remote client?)", new Object[] {pair.getLocalCandidate().toString(), pair.getRemoteCandidate().toString(), xorMappedAddressAttribute.getIPAddress(), IntText.toText(xorMappedAddressAttribute.getPort())}));
							}

							pair.setState(CandidatePairState.Failed);
							return false;
						}

						// Unknown local candidate. Learn a new peer-reflexive candidate.

						Candidate baseCandidate = pair.getLocalCandidate();
						// Walks down at most two peer-reflexive bases. A host base gives a count
						// of 0, and a peer-reflexive candidate on a host base gives 1 and uses the
						// host base. A chain of two peer-reflexive levels gives 2, which closes
						// the transport.
						int peerReflexiveCandidateCount = 0;
						while (Equality.isEqual(baseCandidate.getType(), CandidateType.PeerReflexive) && peerReflexiveCandidateCount < 2) {
							baseCandidate = baseCandidate.getBase();
							peerReflexiveCandidateCount++;
						}
						if (peerReflexiveCandidateCount == 2) {
							this.setLastError(new ErrorInfo(ErrorCode.IcePeerReflexiveError, new Exception("Base of a local peer reflexive candidate is peer reflexive. Cannot create a new peer reflexive candiate.")));
							pair.setState(CandidatePairState.Failed);
							this.changeState(TransportState.Closed);
							return false;
						}

						String localFoundation = Candidate.generateFoundation(CandidateType.PeerReflexive, xorMappedAddressAttribute.getIPAddress(), null, TransportProtocol.Udp);
						Candidate learnedCandidate = new Candidate(this.lock, localFoundation, TransportProtocol.Udp, xorMappedAddressAttribute.getIPAddress(), xorMappedAddressAttribute.getPort(), CandidateType.PeerReflexive, baseCandidate.getIPAddress(), baseCandidate.getPort());
						learnedCandidate.setBase(baseCandidate);
						learnedCandidate.setNetworkInfo(baseCandidate.getNetworkInfo());
						{
							learnedCandidate.setUsername(baseCandidate.getUsername());
							learnedCandidate.setPassword(baseCandidate.getPassword());

							// The learned candidate takes the PRIORITY value that this check's
							// request carried.
							learnedCandidate.setPriority(request.getRequest().getPriority().getValue());

							// The gatherer's returned candidate is used from here on, and it need
							// not be the one just built. The debug line logs only when a
							// peer-reflexive candidate comes back.
							localCandidate = this.gatherer.addPeerReflexiveCandidate(learnedCandidate);
							if (SctpLog.isDebugEnabled() && Equality.isEqual(localCandidate.getType(), CandidateType.PeerReflexive)) {
								SctpLog.debug(Messages.format("Learned new local peer reflexive candidate {0}.", learnedCandidate.toString()));
							}
						}
					}

					// The valid pair joins the learned or found local candidate with the same
					// remote candidate. A new pair is built, wired the same way as in
					// tryCreateCandidatePair, only when the check list lacks it.
					CandidatePair validPair = this.checkList.find(localCandidate, pair.getRemoteCandidate());
					if (validPair == null) {
						validPair = new CandidatePair(this.lock, localCandidate, pair.getRemoteCandidate(), this.gatherer.getLocalCredentials(), this.getRemoteCredentials(), this.getRole(), this.pacingInterval, this.getComponent(), this.stunTransactions);
						validPair.setCheckTimeout(this.getSettings().getTimeoutMillis());
						validPair.setOnStunResponse(new KeyedListener<ListenerArgs>() {
							@Override
							public String getKey() {
								return "fm.icelink.IceTransport.processStunResponse";
							}
							@Override
							public void invoke(ListenerArgs response)  {
								onStunResponse(response);
							}
						});
						validPair.setOnStateChange(new KeyedListener<CandidatePair>() {
							@Override
							public String getKey() {
								return "fm.icelink.IceTransport.processCandidatePairStateChange";
							}
							@Override
							public void invoke(CandidatePair pair)  {
								onPairStateChanged(pair);
							}
						});
						validPair.setRole(this.getRole());

						if (Equality.isEqual(validPair.getLocalCandidate().getType(), CandidateType.Relayed)) {
							// Request the relay permission for the new pair.
							validPair.requestRelayPermission();
						}
					}

					// validPair is the pair that the mapped address validated. It is marked valid and
					// Succeeded before it enters the registry that selectActivePair searches.
					validPair.setValid(true);
					if (validPair.getValidPair() == null) {
						validPair.setValidPair(validPair); // a pair without a valid pair is its own valid pair
					}
					validPair.setState(CandidatePairState.Succeeded);

					// The checked pair also records its valid pair, so a later nomination in
					// onStunRequest can reach the valid pair through getValidPair.
					this.pairRegistry.add(validPair);
					pair.setValidPair(validPair);

					// The checked pair succeeds as well.
					pair.setState(CandidatePairState.Succeeded);

					// The controlling side nominates when its own request carried USE-CANDIDATE.
					// The controlled side nominates when onStunRequest saw USE-CANDIDATE before
					// this check succeeded.
					if ((Equality.isEqual(this.getRole(), IceRole.Controlling) && request.getRequest().getUseCandidate() != null) || (Equality.isEqual(this.getRole(), IceRole.Controlled) && pair.isNominationReceived())) {
						validPair.setNominated(true);
						this.selectActivePair();
					}
				}
			}
			else {
				pair.setState(CandidatePairState.Failed);
				return false;
			}
			return true;
		}
	}

	/**
	 * Makes the given pair active and then always closes stale pairs. Null clears the active pair
	 * and moves to Disconnected. It returns false only while checks are paused and the pair is
	 * Closed or Failed, or relays through a resource that is closed, closing or failed. Otherwise
	 * it returns true, even when the pair is already active.
	 */
	private boolean trySetActivePair(CandidatePair activePair) {
		synchronized (this.lock) {
			boolean triggered = false;
			if (activePair == null) {
				this.activePair = null;
				this.changeState(TransportState.Disconnected);
			}
			else {
				// A pending close timer would stop checking the pair that is about to become
				// active, so it is cancelled here.
				Endpoint timer = activePair.getCloseTimer();
				if (timer != null) {
					this.taskScheduler.remove(timer);
					activePair.setCloseTimer(null);
				}

				if (this.isCheckPaused()) {
					if (Equality.isEqual(activePair.getState(), CandidatePairState.Closed) || Equality.isEqual(activePair.getState(), CandidatePairState.Failed)) {
						return false;
					}
					else if (Equality.isEqual(activePair.getLocalCandidate().getType(), CandidateType.Relayed)) {
						RelayedCandidate relayedCandidate = (RelayedCandidate)activePair.getLocalCandidate();
						if (Equality.isEqual(relayedCandidate.getResourceState(), ResourceState.Closed) || Equality.isEqual(relayedCandidate.getResourceState(), ResourceState.Closing) || Equality.isEqual(relayedCandidate.getResourceState(), ResourceState.Failed)) {
							return false;
						}
					}
				}

				// Events fire only when the active pair actually changes. Passing the current pair
				// again only re-runs closeStalePairs.
				if ((this.activePair != null && !this.activePair.equals(activePair))
					|| this.activePair == null
				) {
					this.activePair = activePair;
					SctpLog.debug(Messages.format("Setting new active candidate pair: {0}", activePair.toString()));
					// Only a Disconnected transport moves to Connected here. onPairStateChanged
					// below handles Checking.
					if (Equality.isEqual(activePair.getState(), CandidatePairState.Succeeded) && Equality.isEqual(this.getState(), TransportState.Disconnected)) {
						this.changeState(TransportState.Connected);
					}
					triggered = true;
				}
			}

			if (triggered) {
				if (this.candidatePairChangedEvent != null) {
					this.candidatePairChangedEvent.<IceTransport, CandidatePair>invoke(this, activePair);
				}

				// Re-evaluates the new active pair's state. This can move the state to Connected
				// or trigger another selection.
				this.onPairStateChanged(this.activePair);
			}

			// close any lingering candidate pairs
			this.closeStalePairs();
			return true;
		}
	}

	/**
	 * Maps a pair's new state to a transport state. New and Closed are tested once without the
	 * lock to return early, and again under the lock because the state may change in between.
	 */
	private void onPairStateChanged(CandidatePair pair) {
		if (Equality.isEqual(this.getState(), TransportState.New)
			|| Equality.isEqual(this.getState(), TransportState.Closed)) {
			return;
		}

		synchronized (this.lock) {
			if (Equality.isEqual(this.getState(), TransportState.New)
				|| Equality.isEqual(this.getState(), TransportState.Closed)
				|| pair == null) {
				return;
			}

			CandidatePairState state = pair.getState();
			if (state == CandidatePairState.Succeeded) {
				// While checks are paused, any success re-runs active-pair selection. When checks
				// are running, the direct pair set in start or setRemoteCandidate stays as it is.
				if (this.isCheckPaused()) {
					this.refreshActivePair();
				}
				if (Equality.isEqual(this.getState(), TransportState.Checking) || Equality.isEqual(this.getState(), TransportState.Disconnected)) {
					this.changeState(TransportState.Connected);
				}
			}
			else if (state == CandidatePairState.InProgress) {
				// An in-progress check means Connected if any valid pair already exists, and
				// Checking otherwise.
				if (this.checkList.hasValidPair()) {
					this.changeState(TransportState.Connected);
				}
				else {
					this.changeState(TransportState.Checking);
				}
			}
			else if (state == CandidatePairState.Failed) {
				if (Equality.isEqual(this.getActivePair(), pair)) {
					this.refreshActivePair();
				}

				// Losing the active pair triggers a new selection first. The transport becomes
				// Disconnected only when every pair in the check list has failed.
				if (this.checkList.allFailed()) {
					this.changeState(TransportState.Disconnected);
				}
			}
			else if (state == CandidatePairState.ConnectivityLost) {
				CandidatePair activePair = this.getActivePair();
				if (activePair == null || pair.equals(activePair)) {
					this.refreshActivePair();
				}
			}
			else if (state == CandidatePairState.Closed) {
				// A closed pair always re-runs selection. If every pair has failed, the transport
				// goes straight to Failed rather than Disconnected.
				this.refreshActivePair();
				if (this.checkList.allFailed()) {
					this.changeState(TransportState.Failed);
				}
			}
			else if (Equality.isEqual(state, CandidatePairState.Waiting) && this.isCheckPaused()) {
				// A waiting pair while checks are paused turns the check timer off, then sets
				// Connected or Checking as for InProgress.
				this.checkTimer.setActive(false);

				if (this.checkList.hasValidPair()) {
					this.changeState(TransportState.Connected);
				}
				else {
					this.changeState(TransportState.Checking);
				}
			}
		}
	}

	private void onGotOriginalRelayPermission(CandidatePair pair) {
		synchronized(this.lock) {
			this.checkList.onRelayPermission(pair);
		}
	}

	/**
	 * Direct relayed pairs from start or setRemoteCandidate become active only once their relay
	 * permission is granted.
	 */
	private void onGotOriginalRelayPermissionNonIceCP(CandidatePair pair) {
		this.trySetActivePair(pair);
	}

	/**
	 * Data counts and reaches listeners only while there is an active pair, and is dropped
	 * otherwise. From a known remote address it goes to the matching registered or checked pair.
	 * From an unknown address it goes to the active pair while the transport is not Closed or
	 * Failed and checks are not paused.
	 */
	private void onIncomingData(DataBuffer data, Candidate localCandidate, TransportAddress remoteAddress) {
		CandidatePair pair = this.getActivePair();
		if (pair != null) {
			Candidate remoteCandidate = this.findRemoteCandidate(remoteAddress.getIPAddress(), remoteAddress.getPort());
			if (remoteCandidate != null) {
				pair = this.pairRegistry.find(localCandidate, remoteCandidate);
				if (pair == null) {
					pair = this.checkList.find(localCandidate, remoteCandidate);
				}
				if (pair != null) {
					pair.receive(data);
				}
			}
			else {
				if (!Equality.isEqual(this.getState(), TransportState.Closed)
					&& !Equality.isEqual(this.getState(), TransportState.Failed)
					&& !this.isCheckPaused()) {
					if (pair != null) {
						pair.receive(data);
					}
				}
			}

			// Bytes are counted and listeners are told even when no pair took the data.
			this.receivedBytes.add(data.getLength());

			if (this.dataReceivedEvent != null) {
				this.dataReceivedEvent.<DataBuffer>invoke(data);
			}
		}
	}

	private void onLocalCandidate(Gatherer gatherer, Candidate candidate) {
		this.addLocalCandidate(candidate);
	}

	/**
	 * The succeeded pair is looked up before the lock is taken. Finding none clears the active
	 * pair, which moves the transport to Disconnected.
	 */
	private void selectActivePair() {
		CandidatePair pair = this.pairRegistry.findSucceeded();
		synchronized (this.lock) {
			if (!this.isConnected() || pair == null) {
				this.updateActivePair(pair);
			}
		}
	}

	/**
	 * Answers an incoming connectivity check and records what it reveals. A valid request gets a
	 * success response mirroring its source address, then a remote peer-reflexive candidate if the
	 * source is unknown. It also gets a pair in the check list and, for the controlled role, a
	 * nomination.
	 */
	private void onStunRequest(StunMessage request, Candidate localCandidate, TransportAddress remoteAddress) {
		if (this.isConnected()) {
			return;
		}

		Gatherer gatherer = this.gatherer;
		if (gatherer == null) {
			return;
		}

		IceCredentials localCredentials = gatherer.getLocalCredentials();
		IceCredentials remoteCredentials = this.getRemoteCredentials();
		// Requests are answered only after start has set the remote credentials, because the
		// expected username and the learned candidate's credentials need them.
		if (remoteCredentials == null) {
			// Requests cannot be answered before the remote credentials are known.
			return;
		}

		// Username is required.
		UsernameAttribute usernameAttribute = request.getUsername();
		if (usernameAttribute == null) {
			if (SctpLog.isDebugEnabled()) {
				SctpLog.debug(Messages.format("Ignoring request from {0}. Username required.", remoteAddress.toString()));
			}

			return;
		}

		// The expected username is local then remote, so local "abc" and remote "xyz" expect
		// "abc:xyz".
		String expectedUsername = Messages.format("{0}:{1}", localCredentials.getUsername(), remoteCredentials.getUsername());
		if (!Equality.isEqual(usernameAttribute.getUsername(), expectedUsername)) {
			if (SctpLog.isDebugEnabled()) {
				SctpLog.debug(Messages.format("Ignoring request from {0}. Username '{1}' does not match expected value '{2}'.", remoteAddress.toString(), usernameAttribute.getUsername(), expectedUsername));
			}

			return;
		}

		MessageIntegrityAttribute requestIntegrity = request.getMessageIntegrity();
		if (requestIntegrity == null) {
			if (SctpLog.isDebugEnabled()) {
				SctpLog.debug(Messages.format("Ignoring request from {0}. Message integrity not found.", remoteAddress.toString()));
			}

			return;
		}

		// Incoming requests are verified with the local password, while responses in
		// handleCheckResponse use the remote password.
		if (!requestIntegrity.isValid(IntegrityKey.fromPassword(localCredentials.getPassword()))) {
			if (SctpLog.isDebugEnabled()) {
				SctpLog.debug(Messages.format("Ignoring request from {0}. Message integrity check failed.", remoteAddress.toString()));
			}

			return;
		}

		// The response carries the source address as seen here, integrity under the local
		// password, and a fingerprint.
		StunMessage response = new BindingResponse(request.getTransactionId(), true);
		{
			response.setXorMappedAddress(new XorMappedAddressAttribute(remoteAddress.getIPAddress(), remoteAddress.getPort(), request.getTransactionId()));
			response.setMessageIntegrity(new MessageIntegrityAttribute(IntegrityKey.fromPassword(localCredentials.getPassword())));
			response.setFingerprint(new FingerprintAttribute());
		}

		// For a relayed local candidate, the response is sent from its relayed address.
		TransportAddress relayedAddress = (Equality.isEqual(localCandidate.getType(), CandidateType.Relayed)) ? ((RelayedCandidate)localCandidate).getRelayedAddress() : null;
		ConnectionRequest connectionRequest = new ConnectionRequest(response, remoteAddress);
		{
			connectionRequest.setLocalAddress(relayedAddress);
		}
		// The response goes out before the private-address check below, so a discarded request is
		// still answered.
		localCandidate.send(connectionRequest);

		Candidate remoteCandidate = this.findRemoteCandidate(remoteAddress.getIPAddress(), remoteAddress.getPort());
		if (remoteCandidate == null) {
			if (TransportAddress.isPrivate(remoteAddress.getIPAddress())
				&& Equality.isEqual(localCandidate.getType(), CandidateType.Relayed)) {
				if (SctpLog.isWarnEnabled()) {
					SctpLog.severe(Messages.format("Check request discarded from {0} to {1}. Potential peer-reflexive candidate had a private IP address. (Is the TURN server on the same network as the local client?)", remoteAddress.toString(), localCandidate.toString()));
				}

				return;
			}

			// Unknown remote candidate. Add a new peer-reflexive candidate.

			String generatedRemoteCandidateFoundation = "";
			// Generates 32-character foundations until none matches an existing remote candidate's
			// foundation.
			synchronized (this.lock) {
				boolean unique = false;
				while (!unique) {
					generatedRemoteCandidateFoundation = UuidGenerator.generate().toString().replace("-", "");
					unique = true;
					for (Candidate c : this.remoteCandidates) {
						if (Equality.isEqual(c.getFoundation(), generatedRemoteCandidateFoundation)) {
							unique = false;
						}
					}
				}
				remoteCandidate = new Candidate(this.lock, generatedRemoteCandidateFoundation, TransportProtocol.Udp, remoteAddress.getIPAddress(), remoteAddress.getPort(), CandidateType.PeerReflexive, localCandidate.getIPAddress(), localCandidate.getPort());
				remoteCandidate.setBase(localCandidate);
				// The new candidate takes the PRIORITY value from the request.
				remoteCandidate.setPriority(request.getPriority().getValue());
				remoteCandidate.setUsername(remoteCredentials.getUsername());
				remoteCandidate.setPassword(remoteCredentials.getPassword());

				if (SctpLog.isDebugEnabled()) {
					SctpLog.debug(Messages.format("Learned new remote peer reflexive candidate {0}.", remoteCandidate.toString()));
				}
				this.remoteCandidates.add(remoteCandidate);
			}
		}

		CandidatePair pair = new CandidatePair(this.lock, localCandidate, remoteCandidate, localCredentials, remoteCredentials, this.getRole(), this.pacingInterval, this.getComponent(), this.stunTransactions);
		pair.setCheckTimeout(this.getSettings().getTimeoutMillis());
		pair.setOnStunResponse(new KeyedListener<ListenerArgs>() {
			@Override
			public String getKey() {
				return "fm.icelink.IceTransport.processStunResponse";
			}
			@Override
			public void invoke(ListenerArgs response)  {
				onStunResponse(response);
			}
		});
		pair.setOnStateChange(new KeyedListener<CandidatePair>() {
			@Override
			public String getKey() {
				return "fm.icelink.IceTransport.processCandidatePairStateChange";
			}
			@Override
			public void invoke(CandidatePair pair)  {
				onPairStateChanged(pair);
			}
		});

		pair.receive(null);

		final CandidatePair listedPair;
		// If the check list already holds an equal pair, the holder is swapped to that pair, and
		// the freshly built one is not used further.
		synchronized (this.lock) {
			// the check list returns the pair it already holds, if any
			Holder<CandidatePair> listedPairRef = new Holder<CandidatePair>(pair);
			this.checkList.addOrFind(listedPairRef);
			listedPair = listedPairRef.getValue();
		}

		// USE-CANDIDATE from the controlling peer nominates the valid pair now if the check
		// already succeeded. Otherwise handleCheckResponse picks up the remembered nomination.
		if (Equality.isEqual(this.getRole(), IceRole.Controlled) && request.getUseCandidate() != null) {
			if (Equality.isEqual(listedPair.getState(), CandidatePairState.Succeeded)) {
				listedPair.getValidPair().setNominated(true);
				this.selectActivePair();
			}
			else {
				// Remember the nomination until the check succeeds.
				listedPair.setNominationReceived(true);
			}
		}
	}

	private void onStunResponse(ListenerArgs data) {
		this.handleCheckResponse(data);
	}

	private void notifyStateChanged() {
		if (this.stateChangedEvent != null) {
			this.stateChangedEvent.<IceTransport>invoke(this);
		}
	}

	private void updateActivePair(CandidatePair selectedPair) {
		this.trySetActivePair(selectedPair);
	}

	private void setLastError(ErrorInfo value) {
		this.lastError = value;
	}

	/**
	 * Data is dropped without counting when there is no active pair. Bytes are counted before
	 * sending, so a failed send still counts. A failure is stored as the last error, not thrown.
	 */
	@Override
	public void send(DataBuffer data) {
		CandidatePair activePair = this.getActivePair();
		if (activePair != null) {
			try {
				sentBytes.add(data.getLength());
				activePair.send(data);
			}
			catch (Exception ex) {
				ErrorInfo error = new ErrorInfo(ErrorCode.IceSendError);
				error.setCause(ex);
				this.setLastError(error);
			}
		}
	}

	void setSettings(SegmentRef value) {
		this.settings = value;
	}

	/**
	 * Sets the remote candidate. While checks are not paused and no pair is active,
	 * it is paired with the gatherer's default local candidate.
	 *
	 * @param value The remote candidate.
	 */
	public void setRemoteCandidate(Candidate value) {
		// Ignored once Closed, since isConnected is true only then. The direct pair bypasses ICE
		// checks and is built only when checks run, no pair is active and a gatherer exists.
		synchronized (this.lock) {
			if (!this.isConnected()) {
				this.remoteCandidate = value;
				if (!this.isCheckPaused()
					&& this.getActivePair() == null
					&& this.gatherer != null) {
					Candidate localCandidate = this.gatherer.getDefaultCandidate();
					if (localCandidate != null) {
						CandidatePair pair = new CandidatePair(this.lock, localCandidate, this.remoteCandidate, this.getGatherer().getLocalCredentials(), this.getRemoteCredentials(), this.getRole(), this.pacingInterval, this.getComponent(), this.stunTransactions);
						pair.setCheckTimeout(this.getSettings().getTimeoutMillis());
						pair.setOnStunResponse(new KeyedListener<ListenerArgs>() {
							@Override
							public String getKey() {
								return "fm.icelink.IceTransport.processStunResponse";
							}
							@Override
							public void invoke(ListenerArgs response)  {
								onStunResponse(response);
							}
						});
						pair.setOnStateChange(new KeyedListener<CandidatePair>() {
							@Override
							public String getKey() {
								return "fm.icelink.IceTransport.processCandidatePairStateChange";
							}
							@Override
							public void invoke(CandidatePair pair)  {
								onPairStateChanged(pair);
							}
						});
						// A non-relayed pair becomes active at once. A relayed one waits for
						// onGotOriginalRelayPermissionNonIceCP.
						pair.markNonIce();
						if (Equality.isEqual(localCandidate.getType(), CandidateType.Relayed)) {	// relayed pairs become active once the relay permission is granted
							pair.setOnGotOriginalRelayPermission(new KeyedListener<CandidatePair>() {
								@Override
								public String getKey() {
									return "fm.icelink.IceTransport.processGotOriginalRelayPermissionsNonIceCP";
								}
								@Override
								public void invoke(CandidatePair pair)  {
									onGotOriginalRelayPermissionNonIceCP(pair);
								}
							});
							pair.requestRelayPermission();
						}
						else {
							this.trySetActivePair(pair);
						}
					}
				}
			}
		}
	}

	SegmentRef getSettings() {
		return this.settings;
	}

	public Candidate getRemoteCandidate() {
		return this.remoteCandidate;
	}

	public IceCredentials getRemoteCredentials() {
		return this.remoteCredentials;
	}

	public IceRole getRole() {
		return this.role;
	}

	public TransportState getState() {
		return this.state;
	}

	/**
	 * A keyed listener is matched by key, so a fresh instance with the same key removes the
	 * registered one. Other listeners are removed by equality.
	 */
	public void removeStateListener(Callback<IceTransport> value) {
		if (value instanceof KeyedListener<?>) {
			Callback result = Equality.findCallbackByKey(this.stateListeners, ((KeyedListener<?>) value).getKey());
			if (result != null) {
				value = result;
			}
		}
		this.stateListeners.remove(value);
	}

	public void removeCandidatePairListener(Callback2<IceTransport, CandidatePair> value) {
		if (value instanceof KeyedListener2<?, ?>) {
			Callback2 result = Equality.findCallback2ByKey(this.candidatePairListeners, ((KeyedListener2<?, ?>) value).getKey());
			if (result != null) {
				value = result;
			}
		}
		this.candidatePairListeners.remove(value);
	}

	/**
	 * When true, ICE checks drive pair selection. When false, the direct pair from start or
	 * setRemoteCandidate is used and responses from unknown addresses reach the active pair.
	 */
	boolean isCheckPaused() {
		return this.checkPaused;
	}
	private boolean checkPaused;

	/**
	 * A shutdown announced this way is not a failure of the connection.
	 */
	public boolean isExpectedShutdown() {
		return this.expectedShutdown;
	}

	public void setExpectedShutdown(boolean value) {
		this.expectedShutdown = value;
	}
	private boolean expectedShutdown;

	public boolean isPassive() {
		return this.passive;
	}

	public void setPassive(boolean value) {
		this.passive = value;
	}

	public TransportKind getComponent() {
		return this.component;
	}

	public Gatherer getGatherer() {
		return this.gatherer;
	}

	/**
	 * True only when the state is Closed. Guards elsewhere that test it therefore act in every
	 * other state.
	 */
	@Override
	public boolean isConnected() {
		return Equality.isEqual(this.getState(), TransportState.Closed);
	}

	NegotiationMode getNegotiationMode() {
		return this.negotiationMode;
	}
	private NegotiationMode negotiationMode;

	CandidatePair getActivePair() {
		return this.activePair;
	}

	public ErrorInfo getLastError() {
		return this.lastError;
	}
	private ErrorInfo lastError;

	public String getTransportId() { return this.transportId; }

	@Override
	public void addReceiveHandler(Callback<DataBuffer> value) {
		this.dataListeners.add(value);
	}

	/**
	 * Same key-based matching as removeStateListener.
	 */
	@Override
	public void removeReceiveHandler(Callback<DataBuffer> value) {
		if (value instanceof KeyedListener<?>) {
			Callback result = Equality.findCallbackByKey(this.dataListeners, ((KeyedListener<?>) value).getKey());
			if (result != null) {
				value = result;
			}
		}
		this.dataListeners.remove(value);
	}

	/**
	 * Starts from New or Closed only, and returns false otherwise, Failed included. It throws if
	 * the gatherer is Closed and returns false if the components differ. The check timer is
	 * scheduled and the state moves to Checking before the gatherer and credentials are stored.
	 */
	public boolean start(Gatherer gatherer, IceCredentials remoteCredentials, IceRole role, long pacingInterval) {
		synchronized (this.lock) {
			if (!(Equality.isEqual(this.getState(), TransportState.New)
				|| Equality.isEqual(this.getState(), TransportState.Closed))
				) {
				return false;
			}

			if (Equality.isEqual(gatherer.getState(), JobState.Closed)) {
				throw new RuntimeException(new Exception("Cannot start Ice Transport: supplied gatherer is in an invalid state."));
			}

			if (!Equality.isEqual(gatherer.getComponent(), this.getComponent())) {
				SctpLog.info("Components do not match.");
				return false;
			}

			this.taskScheduler.schedule(this.checkTimer);

			this.stunTransactions = gatherer.getStunTransactions();
			// changeState ignores every change from Closed, so the state is reset to New first to
			// allow the move to Checking.
			if (Equality.isEqual(this.state, TransportState.Closed)) {
				this.state = TransportState.New;
			}
			this.changeState(TransportState.Checking);

			this.gatherer = gatherer;
			this.remoteCredentials = remoteCredentials;
			this.setRole(role);
			this.pacingInterval = pacingInterval;

			// Each handler is removed by key before it is added, so a repeated start does not
			// register it twice. This relies on the gatherer matching listeners by key.
			this.gatherer.removeLocalCandidateListener(new KeyedListener2<Gatherer, Candidate>() {
				@Override
				public String getKey() {
					return "fm.icelink.IceTransport.processLocalCandidate";
				}
				@Override
				public void invoke(Gatherer gatherer, Candidate candidate)  {
					onLocalCandidate(gatherer, candidate);
				}
			});
			this.gatherer.addLocalCandidateListener(new KeyedListener2<Gatherer, Candidate>() {
				@Override
				public String getKey() {
					return "fm.icelink.IceTransport.processLocalCandidate";
				}
				@Override
				public void invoke(Gatherer gatherer, Candidate candidate)  {
					onLocalCandidate(gatherer, candidate);
				}
			});
			this.gatherer.removeOnData(new KeyedListener3<DataBuffer, Candidate, TransportAddress>() {
				@Override
				public String getKey() {
					return "fm.icelink.IceTransport.processIncomingApplicationData";
				}
				@Override
				public void invoke(DataBuffer data, Candidate localCandidate, TransportAddress remoteAddress)  {
					onIncomingData(data, localCandidate, remoteAddress);
				}
			});
			this.gatherer.addOnData(new KeyedListener3<DataBuffer, Candidate, TransportAddress>() {
				@Override
				public String getKey() {
					return  "fm.icelink.IceTransport.processIncomingApplicationData";
				}
				@Override
				public void invoke(DataBuffer data, Candidate localCandidate, TransportAddress remoteAddress)  {
					onIncomingData(data, localCandidate, remoteAddress);
				}
			});
			this.gatherer.addOnStunRequest(new KeyedListener3<StunMessage, Candidate, TransportAddress>() {
				@Override
				public String getKey() {
					return "fm.icelink.IceTransport.processStunRequest";
				}
				@Override
				public void invoke(StunMessage request, Candidate localCandidate, TransportAddress remoteAddress)  {
					onStunRequest(request, localCandidate, remoteAddress);
				}
			});

			// Pairs every candidate gathered so far with the remote candidates already added.
			for (Candidate localCandidate : this.gatherer.getLocalCandidates()) {
				this.addLocalCandidate(localCandidate);
			}

			// Pair a known remote candidate with the gatherer's default local candidate.
			if (!this.isCheckPaused()
				&& this.getActivePair() == null
				&& this.getRemoteCandidate() != null) {
				Candidate localCandidate = gatherer.getDefaultCandidate();
				if (localCandidate != null) {
					CandidatePair pair = new CandidatePair(this.lock, localCandidate, this.remoteCandidate, this.getGatherer().getLocalCredentials(), this.getRemoteCredentials(), this.getRole(), this.pacingInterval, this.getComponent(), this.stunTransactions);
					pair.setCheckTimeout(this.getSettings().getTimeoutMillis());
					pair.setOnStunResponse(new KeyedListener<ListenerArgs>() {
						@Override
						public String getKey() {
							return "fm.icelink.IceTransport.processStunResponse";
						}
						@Override
						public void invoke(ListenerArgs response)  {
							onStunResponse(response);
						}
					});
					pair.setOnStateChange(new KeyedListener<CandidatePair>() {
						@Override
						public String getKey() {
							return "fm.icelink.IceTransport.processCandidatePairStateChange";
						}
						@Override
						public void invoke(CandidatePair pair)  {
							onPairStateChanged(pair);
						}
					});
					pair.markNonIce();

					if (Equality.isEqual(localCandidate.getType(), CandidateType.Relayed)) {	// relayed pairs become active once the relay permission is granted
						pair.setOnGotOriginalRelayPermission(new KeyedListener<CandidatePair>() {
							@Override
							public String getKey() {
								return "fm.icelink.IceTransport.processGotOriginalRelayPermissionsNonIceCP";
							}
							@Override
							public void invoke(CandidatePair pair)  {
								onGotOriginalRelayPermissionNonIceCP(pair);
							}
						});
						pair.requestRelayPermission();
					}
					else {
						this.trySetActivePair(pair);
					}
				}
			}
			return true;
		}
	}

	/**
	 * Allowed from New, Checking, Failed, Connected or Disconnected, and returns false once
	 * Closed. It drops pending data, candidates, pairs and STUN transactions, stops the check
	 * timer and detaches the data and local-candidate handlers.
	 */
	public boolean close() {
		synchronized (this.lock) {
			if (!(
				Equality.isEqual(this.getState(), TransportState.New)
					|| Equality.isEqual(this.getState(), TransportState.Checking)
					|| Equality.isEqual(this.getState(), TransportState.Failed)
					|| Equality.isEqual(this.getState(), TransportState.Connected)
					|| Equality.isEqual(this.getState(), TransportState.Disconnected)
			)) {
				return false;
			}

			this.clearRtcpTransport();

			if (this.stunTransactions != null) {
				this.stunTransactions.removeAll(this);
			}

			this.clearRtcpTransport();
			this.pendingMessages.clear();
			this.localCandidates.clear();
			this.remoteCandidates.clear();
			this.pairRegistry.clear();
			this.checkList.clear();
			if (this.taskScheduler != null) {
				this.taskScheduler.remove(this.checkTimer);
			}
			if (this.gatherer != null) {
				this.gatherer.removeOnData(new KeyedListener3<DataBuffer, Candidate, TransportAddress>() {
					@Override
					public String getKey() {
						return  "fm.icelink.IceTransport.processIncomingApplicationData";
					}
					@Override
					public void invoke(DataBuffer data, Candidate localCandidate, TransportAddress remoteAddress)  {
						onIncomingData(data, localCandidate, remoteAddress);
					}
				});
				this.gatherer.removeLocalCandidateListener(new KeyedListener2<Gatherer, Candidate>() {
					@Override
					public String getKey() {
						return "fm.icelink.IceTransport.processLocalCandidate";
					}
					@Override
					public void invoke(Gatherer gatherer, Candidate candidate)  {
						onLocalCandidate(gatherer, candidate);
					}
				});
				this.gatherer = null;
			}
			this.remoteCredentials = null;

			// A Failed transport keeps Failed, so its failure is not overwritten by Closed.
			if (!Equality.isEqual(this.getState(), TransportState.Failed)) {
				this.changeState(TransportState.Closed);
			}
			return true;
		}
	}

	/**
	 * Builds at most one companion transport, and not from a Closed or RTCP transport. It shares
	 * this lock, scheduler and settings. The paused flag is copied after the negotiation mode,
	 * because setting the mode can change that flag.
	 */
	public IceTransport createRtcpTransport() {
		synchronized (this.lock) {
			if (this.rtcpTransport == null
				&& !Equality.isEqual(this.getState(), TransportState.Closed)
				&& !Equality.isEqual(this.component, TransportKind.Rtcp)) {
				IceTransport rtcpTransport = new IceTransport(this.lock, this.taskScheduler, this.getSettings());
				rtcpTransport.component = TransportKind.Rtcp;
				rtcpTransport.setNegotiationMode(this.getNegotiationMode());
				rtcpTransport.setCheckPaused(this.isCheckPaused());
				this.rtcpTransport = rtcpTransport;
				return this.rtcpTransport;
			}
			return null;
		}
	}

	public void addCandidatePairListener(Callback2<IceTransport, CandidatePair> value) {
		this.candidatePairListeners.add(value);
	}

	public void addStateListener(Callback<IceTransport> value) {
		this.stateListeners.add(value);
	}

	/**
	 * Ignored only when Closed. An equal candidate already listed is skipped, so each local/remote
	 * combination is tried once, from whichever side arrives later.
	 */
	public void addRemoteCandidate(Candidate value) {
		synchronized (this.lock) {
			if (!this.isConnected()) {
				Candidate candidate = null;
				for (Candidate r : this.remoteCandidates) {
					if (r.equals(value)) {
						candidate = r;
					}
				}

				if (candidate == null) {
					this.remoteCandidates.add(value);

					// Pair the new remote candidate with each existing local candidate.
					for (Candidate localCandidate : this.localCandidates) {
						this.tryCreateCandidatePair(localCandidate, value);
					}
				}
			}
		}
	}

	/**
	 * Returns the first remote candidate whose IP and port both match, or null if none does.
	 */
	public Candidate findRemoteCandidate(String ipAddress, int portNumber) {
		synchronized (this.lock) {
			for (Candidate candidate : this.remoteCandidates) {
				if (Equality.isEqual(candidate.getIPAddress(), ipAddress)) {
					if (candidate.getPort() == portNumber) {
						return candidate;
					}
				}
			}
		}
		return null;
	}

	public void clearRtcpTransport() {
		synchronized (this.lock) {
			this.rtcpTransport = null;
		}
	}

	/**
	 * The check timer's active flag follows the paused flag, and it is updated only when the value
	 * changes.
	 */
	void setCheckPaused(boolean value) {
		if (!Equality.isEqual(this.checkPaused, value)) {
			this.checkTimer.setActive(value);
			this.checkPaused = value;
		}
	}

	/**
	 * Disabled turns pausing off and Required turns it on. Negotiated leaves the current paused
	 * flag as it is.
	 */
	void setNegotiationMode(NegotiationMode value) {
		if (!Equality.isEqual(this.negotiationMode, value)) {
			this.negotiationMode = value;
			if (Equality.isEqual(value, NegotiationMode.Disabled)) {
				this.setCheckPaused(false);
			}
			else if (Equality.isEqual(this.negotiationMode, NegotiationMode.Required)) {
				this.setCheckPaused(true);
			}
		}
	}
}
