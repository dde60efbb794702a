/*
 * Gathers the local ICE candidates of one component and then keeps their UDP sockets open as the
 * component's transport. start opens a socket for each usable local address, makes a host
 * candidate from it, and starts a receive thread. It then sends STUN binding requests to each STUN
 * server for each host candidate of the same IP family, and adds a server-reflexive candidate from
 * each mapped address it gets back. pendingServerRequests counts the requests still outstanding;
 * state moves from Gathering to Complete when the count reaches zero. Received packets go to the
 * STUN request listeners, to the transaction registry for responses, or to the data listeners. All
 * shared lists are guarded by the lock passed in, and listeners are invoked outside it.
 */
package app.media;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import app.media.stun.MessageClass;
import app.media.stun.StunMessage;
import app.media.stun.XorMappedAddressAttribute;

/**
 * Gathers the local candidates of one ICE component (RFC 8445 section 5.1.1): a UDP socket and
 * host candidate per local address, and a server-reflexive candidate per host candidate and STUN
 * server. It owns the sockets: incoming STUN requests, STUN responses (through the transaction
 * registry) and application data are handed to the listeners, with the candidate that received
 * them and the sender's address.
 */
public class Gatherer {
	/**
	 * Large enough for any UDP datagram. One array is reused by each receive thread.
	 */
	private static final int RECEIVE_BUFFER_SIZE = 65536;

	/**
	 * Supplied by the owner and shared with the candidates, the transaction registry and any RTCP
	 * gatherer made from this one.
	 */
	private Object lock;
	private Scheduler scheduler;
	private ServerConfig options;
	private String name;
	private TransportKind component = TransportKind.Rtp;
	private JobState state = JobState.New;
	private ErrorInfo error;
	private boolean expectedShutdown;
	private boolean multiplexing;
	private Gatherer fallbackGatherer;
	private IceCredentials localCredentials;
	private TrackRegistry stunTransactions;
	private ArrayList<Candidate> localCandidates = new ArrayList<Candidate>();
	private ArrayList<DatagramSocket> sockets = new ArrayList<DatagramSocket>();
	/**
	 * Starts at zero. start adds one while it issues requests, so Complete cannot be reached
	 * partway through, and each request that was really sent adds one more.
	 */
	private int pendingServerRequests;

	private List<Callback<Gatherer>> stateListeners = new ArrayList<Callback<Gatherer>>();
	private List<Callback2<Gatherer, Candidate>> localCandidateListeners = new ArrayList<Callback2<Gatherer, Candidate>>();
	private List<Callback3<DataBuffer, Candidate, TransportAddress>> dataListeners = new ArrayList<Callback3<DataBuffer, Candidate, TransportAddress>>();
	private List<Callback3<StunMessage, Candidate, TransportAddress>> stunRequestListeners = new ArrayList<Callback3<StunMessage, Candidate, TransportAddress>>();

	public Gatherer(Object lock, Scheduler scheduler, ServerConfig options) {
		this.lock = lock;
		this.scheduler = scheduler;
		this.options = options;
		// A dashless random UUID; it shows up in log lines and in receive thread names.
		this.name = UuidGenerator.generate().toString().replace("-", "");
		this.localCredentials = IceCredentials.generate();
		this.stunTransactions = new TrackRegistry(lock, scheduler);
	}

	/**
	 * A gatherer for the RTCP component, with the same options.
	 */
	Gatherer createRtcpGatherer() {
		// The RTCP gatherer shares the lock, scheduler and credentials, so both components answer
		// checks with the same username and password. Its name, transaction registry and sockets
		// are its own.
		Gatherer rtcp = new Gatherer(lock, scheduler, options);
		rtcp.component = TransportKind.Rtcp;
		rtcp.localCredentials = localCredentials;
		return rtcp;
	}

	public String getName() {
		return name;
	}

	public ServerConfig getOptions() {
		return options;
	}

	public TransportKind getComponent() {
		return component;
	}

	public JobState getState() {
		return state;
	}

	public ErrorInfo getError() {
		return error;
	}

	public IceCredentials getLocalCredentials() {
		return localCredentials;
	}

	public TrackRegistry getStunTransactions() {
		return stunTransactions;
	}

	public Gatherer getFallbackGatherer() {
		return fallbackGatherer;
	}

	/**
	 * A shutdown announced this way is not a failure of the connection.
	 */
	public void setExpectedShutdown(boolean value) {
		expectedShutdown = value;
	}

	public boolean isGraceful() {
		return expectedShutdown;
	}

	/**
	 * RTP and RTCP now share this component.
	 */
	public void enableMultiplexing() {
		multiplexing = true;
	}

	public boolean isMultiplexing() {
		return multiplexing;
	}

	public Candidate[] getLocalCandidates() {
		synchronized (lock) {
			return localCandidates.toArray(new Candidate[0]);
		}
	}

	/**
	 * The candidate to put in the media description's connection line: a relayed one if any, else
	 * a server-reflexive one, else the first host candidate.
	 */
	public Candidate getDefaultCandidate() {
		synchronized (lock) {
			Candidate host = null;
			Candidate serverReflexive = null;
			for (Candidate candidate : localCandidates) {
				// The first relayed candidate wins right away. Otherwise the first
				// server-reflexive one, then the first host. With no candidates the result is
				// null.
				if (Equality.isEqual(candidate.getType(), CandidateType.Relayed)) {
					return candidate;
				} else if (serverReflexive == null && Equality.isEqual(candidate.getType(), CandidateType.ServerReflexive)) {
					serverReflexive = candidate;
				} else if (host == null && Equality.isEqual(candidate.getType(), CandidateType.Host)) {
					host = candidate;
				}
			}
			return serverReflexive != null ? serverReflexive : host;
		}
	}

	public Candidate findLocalCandidate(String ipAddress, int port) {
		synchronized (lock) {
			for (Candidate candidate : localCandidates) {
				// Address and port must both match; the same IP on another port is a different
				// candidate.
				if (Equality.isEqual(candidate.getIPAddress(), ipAddress) && candidate.getPort() == port) {
					return candidate;
				}
			}
			return null;
		}
	}

	/**
	 * Keeps a peer-reflexive candidate learned from a check response. A local candidate with the
	 * same address is returned instead when there is one. Learned candidates are not signalled.
	 */
	public Candidate addPeerReflexiveCandidate(Candidate candidate) {
		synchronized (lock) {
			// Taken while the lock is held. The lock is a plain Java monitor, which can be
			// re-entered, so the nested lock in findLocalCandidate does not block.
			Candidate existing = findLocalCandidate(candidate.getIPAddress(), candidate.getPort());
			if (existing != null) {
				return existing;
			}
			// Learned candidates belong to this gatherer's component, whatever component the
			// caller set.
			candidate.setComponentId(component.getValue());
			localCandidates.add(candidate);
			return candidate;
		}
	}

	public void addStateListener(Callback<Gatherer> listener) {
		stateListeners.add(listener);
	}

	public void removeStateListener(Callback<Gatherer> listener) {
		stateListeners.remove(findListener(stateListeners, listener));
	}

	public void addLocalCandidateListener(Callback2<Gatherer, Candidate> listener) {
		localCandidateListeners.add(listener);
	}

	public void removeLocalCandidateListener(Callback2<Gatherer, Candidate> listener) {
		localCandidateListeners.remove(findListener(localCandidateListeners, listener));
	}

	public void addOnData(Callback3<DataBuffer, Candidate, TransportAddress> listener) {
		dataListeners.add(listener);
	}

	public void removeOnData(Callback3<DataBuffer, Candidate, TransportAddress> listener) {
		dataListeners.remove(findListener(dataListeners, listener));
	}

	public void addOnStunRequest(Callback3<StunMessage, Candidate, TransportAddress> listener) {
		stunRequestListeners.add(listener);
	}

	/**
	 * A registered listener with the same key or name as the given one (callbacks made for
	 * removal stand for the registered one), else the given listener itself.
	 */
	private static <T> Object findListener(List<T> list, Object listener) {
		// Removal works by key: a new callback with the same key or name as a registered one
		// removes the registered one.
		String key = keyOf(listener);
		if (key != null) {
			for (T item : list) {
				if (key.equals(keyOf(item))) {
					return item;
				}
			}
		}
		return listener;
	}

	private static String keyOf(Object listener) {
		if (listener instanceof KeyedListener) {
			return ((KeyedListener<?>) listener).getKey();
		} else if (listener instanceof KeyedListener2) {
			return ((KeyedListener2<?, ?>) listener).getKey();
		} else if (listener instanceof KeyedListener3) {
			return ((KeyedListener3<?, ?, ?>) listener).getKey();
		} else if (listener instanceof Callback) {
			return ((Callback<?>) listener).getName();
		} else if (listener instanceof Callback2) {
			return ((Callback2<?, ?>) listener).getName();
		}
		return null;
	}

	private void setState(JobState value) {
		synchronized (lock) {
			// Repeating the current state does not notify listeners.
			if (Equality.isEqual(state, value)) {
				return;
			}
			state = value;
		}
		// Listeners run on a copy of the list and outside the lock, so they can add or remove
		// listeners or call back into this gatherer.
		for (Callback<Gatherer> listener : new ArrayList<Callback<Gatherer>>(stateListeners)) {
			listener.invoke(this);
		}
	}

	/**
	 * Opens a socket and a host candidate per usable local address, then asks each STUN server
	 * for the server-reflexive address of every host candidate. Gathering is complete once every
	 * server answered or timed out.
	 */
	public boolean start() {
		synchronized (lock) {
			// A gatherer starts only once. A second call, or a call after a failure or stop,
			// returns false.
			if (!Equality.isEqual(state, JobState.New)) {
				return false;
			}
		}
		setState(JobState.Gathering);
		try {
			// Each address gets a lower local preference, so the first address found ranks
			// highest: 65535, then 65534, and so on.
			int localPreference = 65535;
			for (InetAddress address : getLocalAddresses()) {
				// Port 0 lets the system pick a free port; the candidate records the port it got.
				DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, 0));
				String ipAddress = address.getHostAddress();
				// Strips an IPv6 zone suffix: "fe80::1%eth0" becomes "fe80::1". The same is done
				// for packet senders and for the allow and block lists.
				int zone = ipAddress.indexOf('%');
				if (zone >= 0) {
					ipAddress = ipAddress.substring(0, zone);
				}
				Candidate host = new Candidate(lock, Candidate.generateFoundation(CandidateType.Host, ipAddress, null, TransportProtocol.Udp), TransportProtocol.Udp, ipAddress, socket.getLocalPort(), CandidateType.Host, null, 0);
				host.setComponentId(component.getValue());
				host.setPriority(Candidate.computePriority(CandidateType.Host, localPreference--, component.getValue()));
				// A host candidate is its own base.
				host.setBase(host);
				host.setSocket(socket);
				host.setUsername(localCredentials.getUsername());
				host.setPassword(localCredentials.getPassword());
				NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
				host.setNetworkInfo(networkInterface == null ? null : networkInterface.getName());
				synchronized (lock) {
					sockets.add(socket);
					localCandidates.add(host);
				}
				// Receiving starts before the candidate is announced, so checks from the peer can
				// be handled as soon as it learns the candidate.
				startReceiving(socket, host);
				onLocalCandidate(host);
			}
			synchronized (lock) {
				pendingServerRequests++;
			}
			if (options != null && options.getServers() != null) {
				for (IceServer server : options.getServers()) {
					if (server.isStun()) {
						// Takes a snapshot of the candidates. Reflexive candidates added by
						// responses during this loop are not queried in turn.
						for (Candidate host : getLocalCandidates()) {
							if (Equality.isEqual(host.getType(), CandidateType.Host)) {
								requestServerReflexive(host, server);
							}
						}
					} else {
						SctpLog.debug("Gatherer " + name + ": relay gathering through " + server.getUrl() + " is not available; the server is skipped.");
					}
				}
			}
			// Drops the one count taken above. With no servers or no addresses, this moves the
			// state straight to Complete.
			onServerRequestDone();
			return true;
		} catch (Exception e) {
			error = new ErrorInfo(ErrorCode.IceGenericGathererError);
			error.setCause(e);
			// Sockets opened before the failure are closed. Their receive threads stop when
			// receive throws.
			closeSockets();
			setState(JobState.Failed);
			return false;
		}
	}

	/**
	 * Up addresses of the wanted families, loopback only when nothing else is there. Addresses on
	 * the options' block list are left out; with an allow list, only those are used.
	 */
	private ArrayList<InetAddress> getLocalAddresses() throws Exception {
		boolean useIPv4 = true;
		boolean useIPv6 = true;
		// A family list given in the options turns both families off and enables only the listed
		// ones. An empty list turns both off.
		if (options != null && options.getFamilies() != null) {
			useIPv4 = false;
			useIPv6 = false;
			for (AddressFamily family : options.getFamilies()) {
				useIPv4 = useIPv4 || Equality.isEqual(family, AddressFamily.IPv4);
				useIPv6 = useIPv6 || Equality.isEqual(family, AddressFamily.IPv6);
			}
		}
		ArrayList<InetAddress> addresses = new ArrayList<InetAddress>();
		ArrayList<InetAddress> loopback = new ArrayList<InetAddress>();
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		for (NetworkInterface networkInterface : interfaces == null ? new ArrayList<NetworkInterface>() : Collections.list(interfaces)) {
			if (!networkInterface.isUp()) {
				continue;
			}
			for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
				// Link-local addresses are never used, whatever the options say.
				if ((address instanceof Inet4Address && !useIPv4) || (address instanceof Inet6Address && !useIPv6) || address.isLinkLocalAddress() || !isAllowed(address)) {
					continue;
				}
				if (address.isLoopbackAddress()) {
					loopback.add(address);
				} else {
					addresses.add(address);
				}
			}
		}
		// Loopback is used only when no other address passed the filters.
		return addresses.isEmpty() ? loopback : addresses;
	}

	private boolean isAllowed(InetAddress address) {
		String ipAddress = address.getHostAddress();
		int zone = ipAddress.indexOf('%');
		if (zone >= 0) {
			ipAddress = ipAddress.substring(0, zone);
		}
		if (options == null) {
			return true;
		}
		// The block list is checked first, so an address on both lists is excluded.
		if (options.getBlockList() != null) {
			for (String blocked : options.getBlockList()) {
				if (Equality.isEqual(blocked, ipAddress)) {
					return false;
				}
			}
		}
		// An empty allow list counts as no allow list.
		if (options.getAllowList() != null && options.getAllowList().length > 0) {
			for (String allowed : options.getAllowList()) {
				if (Equality.isEqual(allowed, ipAddress)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private void requestServerReflexive(final Candidate host, final IceServer server) {
		final TransportAddress serverAddress;
		try {
			TransportAddress named = server.getAddress();
			// Resolves the server's host name now. A failure skips this server for this host, and
			// nothing is added to the pending count.
			serverAddress = new TransportAddress(InetAddress.getByName(named.getIPAddress()).getHostAddress(), named.getPort());
		} catch (Exception e) {
			SctpLog.debug("Gatherer " + name + ": cannot resolve " + server.getUrl() + ": " + e.getMessage());
			return;
		}
		// A server of the other IP family cannot be reached from this socket. It is skipped before
		// the pending count is raised.
		if (!Equality.isEqual(AddressUtils.getIpVersion(serverAddress.getIPAddress()), AddressUtils.getIpVersion(host.getIPAddress()))) {
			return;
		}
		StunMessage request = new StunMessage(MessageClass.Request, StunMessage.newTransactionId()) {
			@Override
			public int getMethod() {
				return bindingMethod();
			}
		};
		final ConnectionRequest connectionRequest = new ConnectionRequest(request, serverAddress);
		final Endpoint transaction = new Endpoint(new Callback<Endpoint>() {
			@Override
			public void invoke(Endpoint timer) {
				try {
					// Each time the timer fires, the request is sent from the host's own socket,
					// so the server sees the mapping for that socket.
					host.send(connectionRequest);
				} catch (Exception e) {
					SctpLog.debug("Gatherer " + name + ": cannot reach " + server.getUrl() + ": " + e.getMessage());
				}
			}
		}, 0, 500, options == null ? 3000 : options.getReadTimeout(), Endpoint.unsetValue());
		transaction.setScale(2.0f);
		transaction.setUserData(connectionRequest);
		transaction.setCloseListener(new Callback<Endpoint>() {
			@Override
			public void invoke(Endpoint timer) {
				// Closing without an answer ends the transaction and counts it done, so Complete
				// is still reached.
				stunTransactions.unregister(timer, Gatherer.this);
				SctpLog.debug("Gatherer " + name + ": no answer from " + server.getUrl() + " for " + host.getSummary() + ".");
				onServerRequestDone();
			}
		});
		connectionRequest.setResponseListener(new Callback<ListenerArgs>() {
			@Override
			public void invoke(ListenerArgs args) {
				// A response unregisters the transaction, which keeps the close listener from
				// counting this request a second time.
				stunTransactions.unregister(transaction, Gatherer.this);
				XorMappedAddressAttribute mapped = args.getMessage().getXorMappedAddress();
				// No candidate is added when the mapped address is already a local candidate, for
				// example a host without NAT whose mapped address is its own.
				if (mapped != null && findLocalCandidate(mapped.getIPAddress(), mapped.getPort()) == null) {
					Candidate reflexive = new Candidate(lock, Candidate.generateFoundation(CandidateType.ServerReflexive, host.getIPAddress(), serverAddress.getIPAddress(), TransportProtocol.Udp), TransportProtocol.Udp, mapped.getIPAddress(), mapped.getPort(), CandidateType.ServerReflexive, host.getIPAddress(), host.getPort());
					reflexive.setComponentId(component.getValue());
					// Every reflexive candidate gets the top local preference, unlike hosts, which
					// count down.
					reflexive.setPriority(Candidate.computePriority(CandidateType.ServerReflexive, 65535, component.getValue()));
					reflexive.setBase(host);
					reflexive.setNetworkInfo(host.getNetworkInfo());
					reflexive.setUsername(localCredentials.getUsername());
					reflexive.setPassword(localCredentials.getPassword());
					synchronized (lock) {
						localCandidates.add(reflexive);
					}
					onLocalCandidate(reflexive);
				}
				onServerRequestDone();
			}
		});
		connectionRequest.start();
		synchronized (lock) {
			pendingServerRequests++;
		}
		// Registered under this gatherer, so stop can remove all of its transactions at once.
		stunTransactions.register(transaction, this);
	}

	private void onServerRequestDone() {
		synchronized (lock) {
			pendingServerRequests--;
		}
		checkComplete();
	}

	private void checkComplete() {
		synchronized (lock) {
			// Completion is only reported from Gathering. A gatherer stopped while requests were
			// pending stays Closed.
			if (pendingServerRequests > 0 || !Equality.isEqual(state, JobState.Gathering)) {
				return;
			}
		}
		setState(JobState.Complete);
	}

	private void onLocalCandidate(Candidate candidate) {
		for (Callback2<Gatherer, Candidate> listener : new ArrayList<Callback2<Gatherer, Candidate>>(localCandidateListeners)) {
			listener.invoke(this, candidate);
		}
	}

	private void startReceiving(final DatagramSocket socket, final Candidate host) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[RECEIVE_BUFFER_SIZE];
				// closeSockets ends the loop: receive then throws and the thread breaks out.
				while (!socket.isClosed()) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						socket.receive(packet);
					} catch (Exception e) {
						break;
					}
					// The bytes are copied because buffer is reused for the next datagram.
					byte[] bytes = new byte[packet.getLength()];
					System.arraycopy(packet.getData(), packet.getOffset(), bytes, 0, bytes.length);
					String ipAddress = packet.getAddress().getHostAddress();
					int zone = ipAddress.indexOf('%');
					if (zone >= 0) {
						ipAddress = ipAddress.substring(0, zone);
					}
					try {
						// An exception from any listener is logged and the loop keeps receiving.
						receive(DataBuffer.wrap(bytes), host, new TransportAddress(ipAddress, packet.getPort()));
					} catch (Exception e) {
						SctpLog.debug("Gatherer " + name + ": could not process a packet from " + ipAddress + ": " + e.getMessage());
					}
				}
			}
		}, "Gatherer " + name + " " + host.getSummary());
		// A daemon thread does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	private void receive(DataBuffer data, Candidate host, TransportAddress remoteAddress) {
		if (StunMessage.isStunMessage(data)) {
			StunMessage message = StunMessage.parse(data);
			// A packet that looks like STUN but does not parse is passed to the data listeners.
			if (message != null) {
				if (Equality.isEqual(message.getClassType(), MessageClass.Request)) {
					for (Callback3<StunMessage, Candidate, TransportAddress> listener : new ArrayList<Callback3<StunMessage, Candidate, TransportAddress>>(stunRequestListeners)) {
						listener.invoke(message, host, remoteAddress);
					}
				} else if (Equality.isEqual(message.getClassType(), MessageClass.SuccessResponse) || Equality.isEqual(message.getClassType(), MessageClass.ErrorResponse)) {
					// Responses are matched to their request by the encoded transaction ID. Error
					// responses go to the same handler.
					stunTransactions.invokeHandler(Base642.encodeSegment(message.getTransactionId()), new ListenerArgs(message, remoteAddress, false));
				}
				// STUN messages of other classes are dropped here and never reach the data
				// listeners.
				return;
			}
		}
		for (Callback3<DataBuffer, Candidate, TransportAddress> listener : new ArrayList<Callback3<DataBuffer, Candidate, TransportAddress>>(dataListeners)) {
			listener.invoke(data, host, remoteAddress);
		}
	}

	private void closeSockets() {
		ArrayList<DatagramSocket> open;
		synchronized (lock) {
			// The list is swapped out under the lock and the sockets are closed outside it.
			open = new ArrayList<DatagramSocket>(sockets);
			sockets.clear();
		}
		for (DatagramSocket socket : open) {
			socket.close();
		}
	}

	/**
	 * Closes the sockets and drops the candidates.
	 */
	public boolean stop() {
		synchronized (lock) {
			// stop works from New, Gathering, Complete or Failed. Only a second stop returns
			// false.
			if (Equality.isEqual(state, JobState.Closing) || Equality.isEqual(state, JobState.Closed)) {
				return false;
			}
		}
		setState(JobState.Closing);
		// Pending server requests are dropped without their close listeners firing, and the state
		// goes from Closing to Closed without passing through Complete.
		stunTransactions.removeAll(this);
		closeSockets();
		synchronized (lock) {
			localCandidates.clear();
		}
		setState(JobState.Closed);
		return true;
	}

	@Override
	public String toString() {
		return "Gatherer " + name;
	}
}
