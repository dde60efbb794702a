package app.media;

import app.media.stun.FingerprintAttribute;
import app.media.stun.IntegrityKey;
import app.media.stun.MessageClass;
import app.media.stun.MessageIntegrityAttribute;
import app.media.stun.PriorityAttribute;
import app.media.stun.StunMessage;
import app.media.stun.UseCandidateAttribute;
import app.media.stun.UsernameAttribute;

/**
 * A local and a remote candidate checked against each other with STUN Binding requests
 * (RFC 8445 section 6.1.2 and 7.2). Checks are retransmitted by a scheduler entry registered
 * with the STUN transaction registry; responses reach the pair through the registry and are
 * handed to the response listener.
 */
public class CandidatePair extends Response {
	/**
	 * Retransmission timeout of a check and the time a check may take in all, in milliseconds.
	 */
	private static final int DEFAULT_CHECK_TIMEOUT = 500;
	private static final int CHECK_WINDOW = 7500;

	private Object lock;
	private Candidate localCandidate;
	private Candidate remoteCandidate;
	private IceCredentials localCredentials;
	private IceCredentials remoteCredentials;
	private IceRole role;
	private long pacingInterval;
	private TransportKind component;
	private TrackRegistry stunTransactions;
	private int checkTimeout = DEFAULT_CHECK_TIMEOUT;
	private CandidatePairState state = CandidatePairState.Waiting;
	private boolean valid;
	private boolean nominated;
	private boolean nominationReceived;
	private boolean nonIce;
	private CandidatePair validPair;
	private Endpoint closeTimer;
	private Endpoint checkTransaction;
	private long lastReceived = -1;
	private Callback<ListenerArgs> onStunResponse;
	private Callback<CandidatePair> onStateChange;
	private Callback<CandidatePair> onGotOriginalRelayPermission;

	public CandidatePair(Object lock, Candidate localCandidate, Candidate remoteCandidate, IceCredentials localCredentials, IceCredentials remoteCredentials, IceRole role, long pacingInterval, TransportKind component, TrackRegistry stunTransactions) {
		this.lock = lock;
		this.localCandidate = localCandidate;
		this.remoteCandidate = remoteCandidate;
		this.localCredentials = localCredentials;
		this.remoteCredentials = remoteCredentials;
		this.role = role;
		this.pacingInterval = pacingInterval;
		this.component = component;
		this.stunTransactions = stunTransactions;
	}

	public Candidate getLocalCandidate() {
		return localCandidate;
	}

	public Candidate getRemoteCandidate() {
		return remoteCandidate;
	}

	public void setRole(IceRole value) {
		role = value;
	}

	/**
	 * Pair priority of RFC 8445 section 6.1.2.3: G is the controlling side's candidate priority,
	 * D the controlled side's.
	 */
	public long getPriority() {
		long g = Equality.isEqual(role, IceRole.Controlling) ? localCandidate.getPriority() : remoteCandidate.getPriority();
		long d = Equality.isEqual(role, IceRole.Controlling) ? remoteCandidate.getPriority() : localCandidate.getPriority();
		return (Math.min(g, d) << 32) + 2 * Math.max(g, d) + (g > d ? 1 : 0);
	}

	/**
	 * The retransmission timeout of checks in milliseconds; 0 or less keeps the default.
	 */
	public void setCheckTimeout(int value) {
		checkTimeout = value > 0 ? value : DEFAULT_CHECK_TIMEOUT;
	}

	public CandidatePairState getState() {
		return state;
	}

	public void setState(CandidatePairState value) {
		Callback<CandidatePair> listener;
		synchronized (lock) {
			if (Equality.isEqual(state, value)) {
				return;
			}
			state = value;
			listener = onStateChange;
		}
		if (listener != null) {
			listener.invoke(this);
		}
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean value) {
		valid = value;
	}

	public CandidatePair getValidPair() {
		return validPair;
	}

	public void setValidPair(CandidatePair value) {
		validPair = value;
	}

	public boolean isNominated() {
		return nominated;
	}

	public void setNominated(boolean value) {
		nominated = value;
	}

	public boolean isNominationReceived() {
		return nominationReceived;
	}

	public void setNominationReceived(boolean value) {
		nominationReceived = value;
	}

	public Endpoint getCloseTimer() {
		return closeTimer;
	}

	public void setCloseTimer(Endpoint value) {
		closeTimer = value;
	}

	public void setOnStunResponse(Callback<ListenerArgs> value) {
		onStunResponse = value;
	}

	public void setOnStateChange(Callback<CandidatePair> value) {
		onStateChange = value;
	}

	public void setOnGotOriginalRelayPermission(Callback<CandidatePair> value) {
		onGotOriginalRelayPermission = value;
	}

	public boolean isRelayed() {
		return Equality.isEqual(localCandidate.getType(), CandidateType.Relayed);
	}

	/**
	 * True when both candidates equal the given ones.
	 */
	public boolean matches(Candidate local, Candidate remote) {
		return localCandidate.equals(local) && remoteCandidate.equals(remote);
	}

	/**
	 * Used with a peer that does not do ICE: the pair is taken as working without checks.
	 */
	public void markNonIce() {
		nonIce = true;
		valid = true;
		validPair = this;
		setState(CandidatePairState.Succeeded);
	}

	public boolean isNonIce() {
		return nonIce;
	}

	/**
	 * Asks the TURN server of a relayed local candidate to let the remote candidate's address in;
	 * other pairs need no permission. The listener hears once the permission is in place.
	 */
	public void requestRelayPermission() {
		if (isRelayed()) {
			((RelayedCandidate) localCandidate).addPermission(new TransportAddress(remoteCandidate.getIPAddress(), remoteCandidate.getPort()));
		}
		Callback<CandidatePair> listener = onGotOriginalRelayPermission;
		if (listener != null) {
			listener.invoke(this);
		}
	}

	/**
	 * Records traffic from the remote candidate; null marks an incoming check.
	 */
	public void receive(DataBuffer data) {
		synchronized (lock) {
			lastReceived = Scheduler.nowMillis();
		}
	}

	public long getLastReceived() {
		return lastReceived;
	}

	public void send(DataBuffer data) {
		localCandidate.send(data, new TransportAddress(remoteCandidate.getIPAddress(), remoteCandidate.getPort()));
	}

	/**
	 * Starts a connectivity check: a Binding request with USERNAME, PRIORITY, USE-CANDIDATE (the
	 * controlling side nominates with every check), MESSAGE-INTEGRITY and FINGERPRINT, resent with
	 * doubling timeouts until answered or the check window closes, which fails the pair.
	 */
	public void sendCheck() {
		synchronized (lock) {
			if (checkTransaction != null || Equality.isEqual(state, CandidatePairState.Closed)) {
				return;
			}
			StunMessage request = new StunMessage(MessageClass.Request, StunMessage.newTransactionId()) {
				@Override
				public int getMethod() {
					return bindingMethod();
				}
			};
			request.setUsername(new UsernameAttribute(remoteCredentials.getUsername() + ":" + localCredentials.getUsername()));
			request.setPriority(new PriorityAttribute(Candidate.computePriority(CandidateType.PeerReflexive, 65535, localCandidate.getComponentId())));
			if (Equality.isEqual(role, IceRole.Controlling)) {
				request.setUseCandidate(new UseCandidateAttribute());
			}
			String password = remoteCandidate.getPassword() != null ? remoteCandidate.getPassword() : remoteCredentials.getPassword();
			request.setMessageIntegrity(new MessageIntegrityAttribute(IntegrityKey.fromPassword(password)));
			request.setFingerprint(new FingerprintAttribute());

			final ConnectionRequest connectionRequest = new ConnectionRequest(request, new TransportAddress(remoteCandidate.getIPAddress(), remoteCandidate.getPort()));
			connectionRequest.setResponse(this);
			connectionRequest.setResponseListener(new Callback<ListenerArgs>() {
				@Override
				public void invoke(ListenerArgs args) {
					onResponse(args);
				}
			});
			connectionRequest.start();

			Endpoint transaction = new Endpoint(new Callback<Endpoint>() {
				@Override
				public void invoke(Endpoint timer) {
					retransmit(connectionRequest);
				}
			}, 0, checkTimeout, CHECK_WINDOW, Endpoint.unsetValue());
			transaction.setScale(2.0f);
			transaction.setUserData(connectionRequest);
			transaction.setCloseListener(new Callback<Endpoint>() {
				@Override
				public void invoke(Endpoint timer) {
					onCheckTimeout(timer);
				}
			});
			checkTransaction = transaction;
			setState(CandidatePairState.InProgress);
			stunTransactions.register(transaction, this);
		}
	}

	private void retransmit(ConnectionRequest connectionRequest) {
		try {
			localCandidate.send(connectionRequest);
		} catch (Exception e) {
			SctpLog.debug("Could not send check from " + localCandidate.getSummary() + " to " + remoteCandidate.getSummary() + ": " + e.getMessage());
		}
	}

	private void onResponse(ListenerArgs args) {
		Endpoint transaction;
		synchronized (lock) {
			transaction = checkTransaction;
			checkTransaction = null;
		}
		if (transaction != null) {
			stunTransactions.unregister(transaction, this);
		}
		Callback<ListenerArgs> listener = onStunResponse;
		if (listener != null) {
			listener.invoke(args);
		}
	}

	private void onCheckTimeout(Endpoint timer) {
		synchronized (lock) {
			if (checkTransaction != timer) {
				return;
			}
			checkTransaction = null;
		}
		stunTransactions.unregister(timer, this);
		if (Equality.isEqual(state, CandidatePairState.InProgress)) {
			setState(CandidatePairState.Failed);
		}
	}

	/**
	 * Ends the pending check, if any, and closes the pair.
	 */
	public void stopChecking() {
		Endpoint transaction;
		synchronized (lock) {
			transaction = checkTransaction;
			checkTransaction = null;
			closeTimer = null;
		}
		if (transaction != null) {
			stunTransactions.unregister(transaction, this);
		}
		setState(CandidatePairState.Closed);
	}

	/**
	 * Called when the pair enters the list of valid pairs.
	 */
	public void onAdded() {
		setValid(true);
	}

	/**
	 * Called when the pair leaves the list of valid pairs.
	 */
	public void onRemoved() {
		stopChecking();
	}

	@Override
	public String toString() {
		return localCandidate.getSummary() + " -> " + remoteCandidate.getSummary();
	}
}
