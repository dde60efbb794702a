/*
 * Runs one peer connection from offer/answer to teardown. For each stream it builds a core stack
 * of gatherer, ICE transport and optional DTLS transport, with SRTP media transports or SCTP plus
 * reliable data channels on top. Most entry points hold the shared lock, and progress is
 * event-driven: each layer's state listener calls a process...StateChange method, which starts the
 * next layer up or calls failConnection. String-keyed maps from transport ids and gatherer names
 * to cores and streams let those callbacks find their stream. Aggregate gathering state releases
 * deferred non-trickle descriptions, and verifyGatherersDown finishes a close or failure once
 * every gatherer is down.
 */
package app.media;

import static app.media.Equality.areEqual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.sdp.Attribute;
import app.sdp.CryptoAttribute;
import app.sdp.FormatConfigurator;
import app.sdp.Origin;
import app.media.sdp.ice.CandidateAttribute;
import ice.attribute.IceOption;
import ice.attribute.OptionsAttribute;
import ice.attribute.TrickleOption;

/**
 * Connection state moves New to Initializing (first offer or remote description), Initializing to
 * Connecting (startCoreTransports), and Connecting to Connected (checkConnected). It ends through
 * Closing to Closed or Failing to Failed, and almost every handler below checks it first, so late
 * events from transports cannot restart a connection that is shutting down.
 */
public class Connection extends AbstractConnection {

	private int gatherAttempts;
	private JobState gatheringState;
	private SessionDescription localDescription;
	private Certificate[] dtlsCertificates;
	private HashAlgorithm[] dtlsFingerprints;
	private SessionDescription remoteDescription;

	/**
	 * Runs the gatherer, ICE, SCTP and connection-check timers. It is built on the same lock
	 * object as the connection, started in startTimers and stopped by verifyGatherersDown once all
	 * gatherers are down.
	 */
	private Scheduler timerQueue;

	/**
	 * Holds the most recently scheduled verifyGatherersDown timer; each new schedule overwrites
	 * it, so it does not track earlier ones.
	 */
	private Endpoint gathererVerifyTimer;
	private BundlingPolicy bundlePolicy;
	private AddressFamily[] addressFamilies;
	private DnsOptions iceOptions;
	private IceServer[] iceServers;
	private IceRole iceRole;
	private NegotiationMode2 rtcpMuxPolicy;
	/**
	 * Copied into every new gatherer's options: remote tokens become its block list and local
	 * tokens its allow list (see createGatherOptions).
	 */
	private String[] localSdpTokens, remoteSdpTokens;

	/**
	 * Timing and retry settings, defaulted in initialize and read each time gatherer or ICE
	 * options are built, so a change affects only cores built afterwards.
	 */
	private int maxRetries, timeoutMillis, gatherIntervalMillis;

	/**
	 * Callbacks run by stateChangeNotifier on every change of the aggregate gathering state.
	 */
	private List<Action> transportListeners2 = new ArrayList<Action>();
	/**
	 * Iterates over a copy of the listener list, so a listener that adds or removes listeners
	 * while it is being notified does not disturb the loop.
	 */
	private Action stateChangeNotifier = new Action() {
		@Override
		public void run() {
			ArrayList<Action> targets = new ArrayList<Action>(transportListeners2);
			for (Action target : targets) {
				target.run();
			}
		}
	};

	public NegotiationMode getGatherPolicy() {
		return gatherPolicy;
	}

	/**
	 * Set as the negotiation mode of the RTP ICE transport built in doBuildCoreTransport.
	 */
	private NegotiationMode gatherPolicy = NegotiationMode.Required;

	public int getGatherTimeoutMillis() {
		return gatherTimeoutMillis;
	}

	/**
	 * Passed as the third argument of the ICE transport options in createIceTransportOptions.
	 */
	private int gatherTimeoutMillis = 1000;

	/**
	 * Random 64-bit value set once in initialize; written into every created description and
	 * passed to ICE start in startCoreTransport. The -1 is seen only before initialize runs.
	 */
	private long tieBreaker = -1;

	/**
	 * Filled by doBuildCoreTransport and keyed by transport id. Entries are removed as transports
	 * shut down in an expected way, and both maps are cleared if building any core throws.
	 */
	private HashMap<String, IceTransport> iceTransports = new HashMap<String, IceTransport>();
	private HashMap<String, CoreDtlsTransport> dtlsTransports = new HashMap<String, CoreDtlsTransport>();

	private boolean loggingEnabled = false;

	/**
	 * Guards lazy creation and renewal of the certificate array in getDtlsCertificates.
	 */
	private Object dtlsLock = new Object();
	/**
	 * The DTLS version bounds, default version and cipher suite list are passed unchanged to the
	 * RTP DTLS transport and to createRtcpCore for the RTCP one.
	 */
	private DtlsVersion dtlsMinVersion = DtlsVersion.Dtls10;

	private DtlsVersion dtlsMaxVersion = DtlsVersion.Dtls12;
	private DtlsVersion dtlsDefaultVersion = DtlsVersion.Dtls10;
	private CipherSuite[] cipherSuites = new CipherSuite[] { CipherSuite.Aes128Sha, CipherSuite.DhRsaAes128Sha, CipherSuite.EcdhRsaAes128Sha, CipherSuite.DheRsaAes128Sha,
			CipherSuite.EcdheRsaAes128Sha, CipherSuite.EcdheEcdsaAes128Sha,
			CipherSuite.Aes128GcmSha256, CipherSuite.DhRsaAes128GcmSha256, CipherSuite.EcdhRsaAes128GcmSha256, CipherSuite.DheRsaAes128GcmSha256, CipherSuite.EcdheRsaAes128GcmSha256,
			CipherSuite.EcdheEcdsaAes128GcmSha256 };

	/**
	 * Guards the fingerprint cache. getDtlsFingerprints takes this lock and then dtlsLock inside
	 * getDtlsCertificates, so any code holding both should take them in that order.
	 */
	private Object certificateLock = new Object();

	/**
	 * First-component (RTP) cores in build order, one per stream. doCreateOffer and
	 * doSetRemoteDescription treat an empty list as meaning that transports have not been built
	 * yet.
	 */
	private ArrayList<CoreTransport> coreTransports = new ArrayList<CoreTransport>();
	/**
	 * RTCP cores of media streams that are not multiplexed. startCoreTransports appends them to
	 * coreTransports before starting, and disableRtcpComponent removes a core once its stream
	 * multiplexes.
	 */
	private ArrayList<CoreTransport> coreTransportsStarted = new ArrayList<CoreTransport>();
	/**
	 * Gatherer name to the cores that use it. doStopGatherer refuses to stop a gatherer while its
	 * list is non-empty, so a core must be removed here first.
	 */
	private HashMap<String, ArrayList<CoreTransport>> gathererStreams = new HashMap<String, ArrayList<CoreTransport>>();
	/**
	 * ICE transport id, or DTLS transport id, to the core that owns it; the state handlers use
	 * these to walk down from a transport to its core.
	 */
	private HashMap<String, CoreTransport> iceTransportStreams = new HashMap<String, CoreTransport>();
	private HashMap<String, CoreTransport> dtlsTransportStreams = new HashMap<String, CoreTransport>();

	/**
	 * DTLS id or ICE transport id to the streams carried on that transport. A core can in
	 * principle carry several streams, so each value is a list.
	 */
	private HashMap<String, ArrayList<Element>> dtlsStreams = new HashMap<String, ArrayList<Element>>();
	private HashMap<String, ArrayList<Element>> iceStreams = new HashMap<String, ArrayList<Element>>();
	/**
	 * Reverse lookups from a data-layer transport id to its data stream, filled in
	 * buildDataStreamArchitecture and emptied by the matching shut-down method.
	 */
	private HashMap<String, DataStream> sctpStreams = new HashMap<String, DataStream>();
	private HashMap<String, DataStream> reliableDataStreams = new HashMap<String, DataStream>();
	/**
	 * Each session is stored under three keys: its frame sink id, its SRTP transport id and its
	 * SRTP listener id. A stop event from any of the three can therefore find the session.
	 */
	private HashMap<String, AudioSession> audioStreams = new HashMap<String, AudioSession>();
	private HashMap<String, VideoSession> videoStreams = new HashMap<String, VideoSession>();

	/**
	 * All gatherers by name. updateGatheringState and verifyGatherersDown aggregate over this map,
	 * and gatherers that stop gracefully are removed from it.
	 */
	private HashMap<String, Gatherer> gatherers = new HashMap<String, Gatherer>();
	/**
	 * Local candidates held back while trickling is off or the connection is neither Connecting
	 * nor Connected; doSendCachedLocalCandidates sends and clears them.
	 */
	private ArrayList<IceCandidate> localCandidates = new ArrayList<IceCandidate>();

	private FilterableList streamCollection = new FilterableList();
	/**
	 * The session id stays -1 until createDescription builds its first origin without a restart.
	 * The version starts at 1 and grows by one for each description created while iceRestart is
	 * set.
	 */
	private long sessionId = -1;
	private long sessionVersion = 1;
	/**
	 * A description request parked until non-trickle gathering finishes; setGatheringState settles
	 * it, and the two flags say whether an offer or an answer was asked for.
	 */
	private RejectedPromise<SessionDescription> pendingPromise = null;
	/**
	 * iceRestart becomes true once any answer is applied, after which created descriptions reuse
	 * the session id and bump the version.
	 */
	private boolean offerRequested = false, answerRequested = false, iceRestart = false;

	/**
	 * Creates a new connection without streams.
	 */
	public Connection() {
		this(new Element[] {});
	}

	/**
	 * Streams get indexes counting up from the current stream count; with an empty collection,
	 * three streams receive 0, 1 and 2.
	 */
	public Connection(Element[] objects) {
		initialize(objects);
	}

	/**
	 * The timer queue is created before anything else because every gatherer, ICE and SCTP
	 * transport built later is handed this queue.
	 */
	private void initialize(Element[] objects) {
		Setup.initialize();

		this.timerQueue = new Scheduler(lock);

		this.setBundlePolicy(BundlingPolicy.MaxCompatibility);
		this.setRtcpMuxPolicy(NegotiationMode2.Negotiated);
		this.setGatheringState(JobState.New);
		this.setTransport(DtlsTransport.New);
		this.setIceOptions(new DnsOptions());
		this.setAddressFamilies(new AddressFamily[] { AddressFamily.IPv4, AddressFamily.IPv6 });
		this.setTimeoutMillis(1000);
		this.setGatherAttempts(5);
		this.setMaxRetries(5);
		this.setGatherIntervalMillis(2000);
		// Controlling is the starting role; doSetRemoteDescription switches to Controlled when the
		// peer's offer arrives first.
		this.setIceRole(IceRole.Controlling);

		// generate a random tie-breaker
		byte[] tieBreakerBytes = new byte[8];
		// Eight random bytes are read as one unsigned 64-bit value and used as the ICE tie-breaker
		// for the life of the connection.
		SharedRandom.nextBytes(tieBreakerBytes);
		tieBreaker = ByteCodec.readUnsignedLong(tieBreakerBytes, 0, false);

		// assign stream indexes
		int index = streamCollection.getCount();
		// The index given here is the stream's position, which doAddRemoteCandidate relies on when
		// it looks a stream up as getStreams()[mediaIndex].
		for (Element obj : objects) {
			obj.setIndex(index);
			obj.setConnectionName(getName());
			index++;
		}

		// add the streams to the list of streams
		streamCollection.addMany(objects);
	}

	/**
	 * Reports whether building the transports and starting gathering succeeded. On false, the
	 * error has already been stored with setError and the state has been moved through Failing to
	 * Failed.
	 */
	private boolean tryStartInternalTransports() {
		if (!startInternalTransports()) {
			return false;
		}
		return true;
	}

	/**
	 * Builds every core and stream transport, then starts gathering on each core in
	 * coreTransports, which at this point holds the RTP cores only.
	 */
	private boolean startInternalTransports() {
		synchronized (lock) {
			// prepare streams
			ErrorInfo e = prepareInternalTransports();
			// An error is ignored if the connection is already Closing or Closed, and execution
			// falls through to the gatherer loop; otherwise the connection jumps to Failed without
			// calling failConnection.
			if (e != null && !areEqual(getState(), ConnectionState3.Closed) && !areEqual(getState(), ConnectionState3.Closing)) {
				SctpLog.info(Messages.format("Connection: internal transports could not be initialised: {0}", e.describe()));
				setError(e);
				setState(ConnectionState3.Failing);
				setState(ConnectionState3.Failed);
				return false;
			}

			for (CoreTransport core : coreTransports) {
				if ((e = startGatherer(core)) != null && !areEqual(getState(), ConnectionState3.Closed) && !areEqual(getState(), ConnectionState3.Closing)) {
					SctpLog.info(Messages.format("Cannot start gathering: {0}", e.describe()));
					setError(e);
					setState(ConnectionState3.Failing);
					setState(ConnectionState3.Failed);
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Shared by the local and remote setters. Validation failures fail the connection and are
	 * rethrown as a RuntimeException, which the doSet...Description callers catch and turn into a
	 * rejected promise.
	 */
	private void applyDescription(SessionDescription description, boolean isLocal, RejectedPromise<SessionDescription> promise) {
		ErrorInfo e = validateDescription(description, isLocal);
		if (e != null) {
			failConnection(e, FailureSource.Unset, null);
			if (e.getCause() != null) {
				throw new RuntimeException(e.getCause());
			} else {
				throw new RuntimeException(new Exception(e.toString()));
			}
		}

		// DTLS is removed from streams that ended up without it before session ids are processed,
		// because updateSessionIds may start the core transports straight away.
		disableDtlsForStreams();

		// For either side, an offer moves to HaveLocalOffer or HaveRemoteOffer; an answer returns
		// to Stable and sets iceRestart, so later descriptions are treated as renegotiations.
		if (isLocal) {
			updateSessionIds(description, true);
			if (description.isOffer()) {
				setTransport(DtlsTransport.HaveLocalOffer);
			} else {
				setTransport(DtlsTransport.Stable);
				iceRestart = true;
			}
			SctpLog.debug(Messages.format("Local session description ({0}):\r\n{1}", Messages.toText(description.getRole().toString()), description.getSessionMessage().toString()));
		} else {
			updateSessionIds(description, false);
			if (description.isOffer()) {
				setTransport(DtlsTransport.HaveRemoteOffer);
			} else {
				setTransport(DtlsTransport.Stable);
				iceRestart = true;
			}
			SctpLog.debug(Messages.format("Remote session description ({0}):\r\n{1}", Messages.toText(description.getRole().toString()), description.getSessionMessage().toString()));
		}

		// The promise is resolved only after all state changes, so a caller sees the new
		// offer/answer state when its continuation runs.
		promise.resolve(description);
	}

	/**
	 * Second step of a DTLS teardown. It detaches this class's handler, forgets the streams that
	 * used the DTLS transport, then closes the ICE transport of the owning core; that ICE
	 * transport's Closed event then reaches handleIceTransportClosed.
	 */
	private void shutDownDtlsTransport(CoreDtlsTransport dtls) {
		dtls.removeStateListener(new Callback<CoreDtlsTransport>() {
			@Override
			public void invoke(CoreDtlsTransport dtls) {
				processDtlsTransportStateChange(dtls);
			}

			@Override
			public String getName() {
				return "fm.icelink.Connection.processDtlsTransportStateChange";
			}
		});
		MapUtil.remove(dtlsStreams, dtls.getId());

		try {
			// retrieve the associated ice transport
			IceTransport iceTransport = null;
			{
				// The core is looked up by DTLS id and its entry removed in the same step, so a
				// second call for the same transport finds nothing and closes no ICE transport.
				Holder<CoreTransport> holder = new Holder<CoreTransport>(null);
				boolean found = MapUtil.getIfPresent(dtlsTransportStreams, dtls.getId(), holder);
				CoreTransport core = holder.getValue();
				if (found) {
					MapUtil.remove(dtlsTransportStreams, dtls.getId());
					if (core != null) {
						iceTransport = core.getIceTransport();
					}
				}
			}

			// Did we get an ice transport?
			if (iceTransport != null) {
				SctpLog.debug(Messages.format("Shutting down Ice Transport {0} for connection {1}.", iceTransport.getTransportId(), getName()));
				iceTransport.close();
			}
		} catch (Exception e) {
			SctpLog.warn(Messages.format("No Ice transport found for a core transport while shutting down. Will attempt to close all remaining inner transports.", new Object[] {}), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			failConnection(info, FailureSource.DtlsTransport, dtls.getId());
		}
	}

	/**
	 * Reacts to DTLS state. On Connected it starts the next layer for each stream on that
	 * transport: SCTP for data streams, SRTP keyed from the handshake for audio and video. On
	 * Failed or Closed it either continues an expected teardown or fails the whole connection.
	 */
	private void processDtlsTransportStateChange(CoreDtlsTransport dtls) {
		synchronized (lock) {
			Enum state = dtls.getState();
			if (areEqual(state, ConnectionState2.Connected)) {
				if (!isClosedOrFailing()) {
					// associate stream with connected transport
					Holder<ArrayList<Element>> holder = new Holder<ArrayList<Element>>(null);
					boolean found = MapUtil.getIfPresent(dtlsStreams, dtls.getId(), holder);
					ArrayList<Element> streams = holder.getValue();
					if (found) {
						SctpLog.debug(Messages.format("Dtls transport {0} connected. Starting remaining transports on associated streams.", dtls.getId()));
						// Streams are handled one by one; a bad stream fails the connection, but
						// the loop still visits the rest.
						for (Element s : streams) {
							if (areEqual(s.getMediaType(), MediaType.Application)) {
								// start sctp if sctp is available on this
								// stream
								SctpTransport sctpTransport = ((DataStream) s).getSctpTransport();

								// Ensure DTLS and SCTP Transports exist
								if (sctpTransport == null) {
									// A data stream whose SCTP transport was never built cannot
									// continue; this fails the connection, and the continue skips
									// to the next stream.
									ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
									info.setCause(new Exception("Data stream does not have Sctp Transport assigned."));
									failConnection(info, FailureSource.DtlsTransport, dtls.getId());
									continue;
								}

								// start the SCTP transport using the provided
								// DTLS information
								sctpTransport.start();
							} else if (areEqual(s.getMediaType(), MediaType.Audio) || areEqual(s.getMediaType(), MediaType.Video)) {
								// start srtp if srtp is available on this
								// stream
								CoreTransport rtcpCore = s.getRtcpCore();
								// With a separate RTCP component, each component's DTLS transport
								// raises its own Connected event, and SRTP starts only on the
								// event that finds both connected, whichever comes second.
								CoreTransport rtpCore = s.getRtpCore();
								CoreDtlsTransport rtpDtls = rtpCore == null ? null : rtpCore.getDtls();
								CoreDtlsTransport rtcpDtls = rtcpCore == null ? null : rtcpCore.getDtls();

								// wait until both components are connected
								if (s.getRtcpCore() != null) {
									if (rtpDtls == null || !areEqual(rtpDtls.getState(), ConnectionState2.Connected) || rtcpDtls == null || !areEqual(rtcpDtls.getState(), ConnectionState2.Connected)) {
										continue;
									}
								}

								// start the SRTP transport using the provided
								// DTLS information
								int profile = rtpDtls.getProfileId();
								// Keys and salts always come from the RTP component's DTLS
								// handshake, even when an RTCP component also exists.
								DataBuffer localKey = rtpDtls.getLocalKey();
								DataBuffer remoteKey = rtpDtls.getRemoteKey();
								startStreamTransports(s, profile, localKey, rtpDtls.getLocalSalt(), remoteKey, rtpDtls.getRemoteSalt());
							} else {
								ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
								info.setCause(new Exception(Messages.format("Unsupported data stream type {0}.", s.getMediaType().toString())));
								failConnection(info, FailureSource.DtlsTransport, dtls.getId());
							}
						}
					}
				}
			} else if (areEqual(state, ConnectionState2.Failed) || areEqual(state, ConnectionState2.Closed)) {
				// While the connection is active, an expected shutdown, such as the RTCP DTLS
				// stopped by disableRtcpComponent, continues the layered teardown. Any other stop
				// fails the whole connection, using the transport's own error when it failed.
				if (!isClosedOrFailing()) {
					if (dtls.isExpectedShutdown()) {
						SctpLog.debug(Messages.format("DTLS transport {0} shut down expectedly. Proceeding with Ice Transport shutdown.", dtls.getId()));

						MapUtil.remove(dtlsTransports, dtls.getId());

						// shut down the associated ice transport
						shutDownDtlsTransport(dtls);
					} else {
						// something went wrong - shut down the whole connection
						ErrorInfo info;
						if (areEqual(state, ConnectionState2.Failed)) {
							info = dtls.getError();
							SctpLog.info(Messages.format("{0}. Connection {1} will shut down.", info.describe(), getName()));
						} else {
							info = new ErrorInfo(ErrorCode.ConnectionTransportClosed);
							info.setCause(new Exception("Dtls Transport shut down unexpectedly. Connection will shut down."));
						}
						failConnection(info, FailureSource.DtlsTransport, dtls.getId());
					}
				} else if (!areEqual(getState(), ConnectionState3.Closing) && !areEqual(getState(), ConnectionState3.Failing)) {
					// The connection is already Closed or Failed, so only this handler is detached
					// to stop late events from arriving.
					if (areEqual(getState(), ConnectionState3.Closed) || areEqual(getState(), ConnectionState3.Failed)) {
						// connection is shut down, but this
						// transport still wants to tell us something
						SctpLog.debug(Messages.format("Dtls transport reports being in {1} state, but Connection {0} is already closed.", getName(), state.toString()));

						dtls.removeStateListener(new Callback<CoreDtlsTransport>() {
							@Override
							public void invoke(CoreDtlsTransport dtls) {
								processDtlsTransportStateChange(dtls);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processDtlsTransportStateChange";
							}
						});
					}
				} else if (state == ConnectionState2.Closed || state == ConnectionState2.Failed) {
					// Reached while the connection is Closing or Failing: the DTLS layer is down,
					// so teardown moves on to the ICE transport beneath it.
					shutDownDtlsTransport(dtls);
				}
			}
		}
	}

	/**
	 * Reacts to one gatherer's state, then always recomputes the aggregate gathering state. An
	 * unexpected stop or failure while the connection is active fails the connection; a graceful
	 * stop only unregisters the gatherer.
	 */
	private void processGathererStateChange(Gatherer gatherer) {
		synchronized (lock) {
			// A null gatherer is treated as Failed.
			Enum state = gatherer != null ? gatherer.getState() : JobState.Failed;
			if (!areEqual(state, JobState.Failed) && !areEqual(state, JobState.Closing) && !areEqual(state, JobState.Closed)) {
				if (areEqual(state, JobState.Gathering)) {
					// When a gatherer starts gathering, its fallback gatherer, if any, is started
					// at the same time.
					Gatherer fallback = gatherer.getFallbackGatherer();
					if (fallback != null) {
						fallback.start();
					}
				}
			} else if (!areEqual(getState(), ConnectionState3.Closing) && !areEqual(getState(), ConnectionState3.Closed) && !areEqual(getState(), ConnectionState3.Failing)
					&& !areEqual(getState(), ConnectionState3.Failed) && !gatherer.isGraceful()) {
				// This should not have been shut down before the connection
				ErrorInfo info;
				// The gatherer's own error is preferred; a generic gatherer error is used when it
				// has none.
				if (areEqual(state, JobState.Failed)) {
					if (gatherer.getError() != null) {
						info = gatherer.getError();
					} else {
						info = new ErrorInfo(ErrorCode.IceGenericGathererError);
					}
					SctpLog.info(Messages.format("{0} Connection {1} will shut down.", info.describe(), getName()));
				} else {
					info = new ErrorInfo(ErrorCode.ConnectionTransportClosed);
					info.setCause(new Exception("Gatherer shut down unexpectedly. Connection will shut down."));
				}
				failConnection(info, FailureSource.Gatherer, gatherer.getName());
			} else if (gatherer.isGraceful()) {
				if (state == JobState.Closed || state == JobState.Failed) {
					MapUtil.remove(gatherers, gatherer.getName());
					gatherer.removeStateListener(new Callback<Gatherer>() {
						@Override
						public void invoke(Gatherer gatherer) {
							processGathererStateChange(gatherer);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processGathererStateChange";
						}
					});
					gatherer.removeLocalCandidateListener(new Callback2<Gatherer, Candidate>() {
						@Override
						public void invoke(Gatherer source, Candidate candidate) {
							processNewLocalCandidate(source, candidate);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processNewLocalCandidate";
						}
					});
					SctpLog.debug(Messages.format("Gatherer {0} shut down gracefully.", gatherer.getName()));
				}
			} else if (!areEqual(getState(), ConnectionState3.Closing) && !areEqual(getState(), ConnectionState3.Failing)) {
				// The connection has finished closing or failing, so late gatherer events are only
				// logged and both handlers detached.
				if (areEqual(getState(), ConnectionState3.Closed) || areEqual(getState(), ConnectionState3.Failed)) {
					// connection is shut down, but this
					// transport still wants to tell us something
					SctpLog.debug(Messages.format("Gatherer reports being in {1} state, but Connection {0} is already closed.", getName(), state.toString()));

					gatherer.removeStateListener(new Callback<Gatherer>() {
						@Override
						public void invoke(Gatherer gatherer) {
							processGathererStateChange(gatherer);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processGathererStateChange";
						}
					});
					gatherer.removeLocalCandidateListener(new Callback2<Gatherer, Candidate>() {
						@Override
						public void invoke(Gatherer source, Candidate candidate) {
							processNewLocalCandidate(source, candidate);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processNewLocalCandidate";
						}
					});
				}
			} else if (areEqual(state, JobState.Closed)) {
				// The connection is Closing or Failing and this gatherer has closed; a
				// verifyGatherersDown check is scheduled to see whether every gatherer is now down
				// and the shutdown can complete.
				SctpLog.debug(Messages.format("Gatherer {0} shut down gracefully.", gatherer.getName()));
				Endpoint timer = gathererVerifyTimer = new Endpoint(new Callback<Endpoint>() {
					@Override
					public void invoke(Endpoint timer) {
						verifyGatherersDown(timer);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.verifyGatherersDown";
					}
				}, 1, Endpoint.unsetValue(), Endpoint.unsetValue(), 1);
				timerQueue.schedule(timer);
			}

			// update the total gather state
			updateGatheringState();
		}
	}

	/**
	 * Third step of a layered teardown: detaches the ICE handlers, forgets the streams on this ICE
	 * transport, then releases its gatherer. If no core is found for the transport, the connection
	 * is failed.
	 */
	private void shutDownIceTransport(IceTransport iceTransport) {
		SctpLog.debug(Messages.format("IceTransport {0} shut down gracefully.", iceTransport.getTransportId()));
		iceTransport.removeStateListener(new Callback<IceTransport>() {
			@Override
			public void invoke(IceTransport iceTransport) {
				processIceTransportStateChange(iceTransport);
			}

			@Override
			public String getName() {
				return "fm.icelink.Connection.processIceTransportStateChange";
			}
		});
		iceTransport.removeCandidatePairListener(new Callback2<IceTransport, CandidatePair>() {
			@Override
			public void invoke(IceTransport iceTransport, CandidatePair activeCandidatePair) {
				processActiveCandidatePairChange(iceTransport, activeCandidatePair);
			}

			@Override
			public String getName() {
				return "fm.icelink.Connection.processActiveCandidatePairChange";
			}
		});

		try {
			// retrieve the associated core transport
			MapUtil.remove(iceStreams, iceTransport.getTransportId());
			// The core is read before its entry is removed; both happen under the same lookup so
			// the gatherer can still be reached.
			Holder<CoreTransport> holder = new Holder<CoreTransport>(null);
			boolean found = MapUtil.getIfPresent(iceTransportStreams, iceTransport.getTransportId(), holder);
			CoreTransport core = holder.getValue();
			if (found) {
				MapUtil.remove(iceTransportStreams, iceTransport.getTransportId());
				if (core != null) {
					Gatherer gatherer = core.getGatherer();
					// The core is dropped from its gatherer's user list first; otherwise
					// doStopGatherer would still count it and refuse to stop the gatherer.
					removeFromListMap(gathererStreams, gatherer.getName(), core);
					stopGatherer(gatherer);
				}
			} else {
				// An ICE transport with no registered core means the bookkeeping is out of step,
				// so the connection is failed with an architecture error.
				SctpLog.debug("No Gatherer transport found for Core Transport while shutting down. Will attempt to close all remaining inner transports.");
				failConnection(new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture), FailureSource.IceTransport, iceTransport.getTransportId());
			}
		} catch (Exception e) {
			SctpLog.warn(Messages.format("No Gatherer transport found for Core Transport while shutting down. Will attempt to close all remaining inner transports.", new Object[] {}), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			failConnection(info, FailureSource.IceTransport, iceTransport.getTransportId());
		}
	}

	/**
	 * Dispatches ICE state changes. A custom-value marker on the transport makes only the first
	 * Connected event run handleIceTransportConnected; later Connected events after a Disconnected
	 * only log.
	 */
	private void processIceTransportStateChange(IceTransport iceTransport) {
		synchronized (lock) {
			// log change
			if (loggingEnabled) {
				SctpLog.debug(Messages.format("Ice transport {0} state change to {1}", iceTransport.getTransportId(), iceTransport.getState().toString()));
			}

			// get state
			TransportState state = iceTransport.getState();

			// handle change
			if (state == TransportState.Connected) {
				// if we have not already marked the connection
				if (iceTransport.getCustomValue("fm.icelink.IceTransportAlreadyConnected") == null) {
					// The marker is set before the start-up call, so a nested Connected event
					// raised during handleIceTransportConnected does not start the upper layers
					// twice.
					iceTransport.setCustomValue("fm.icelink.IceTransportAlreadyConnected", new Object());
					handleIceTransportConnected(iceTransport);
				} else {
					SctpLog.debug(Messages.format("Connectivity is now available with peer for connection {0}.", getName()));
				}
			} else if (state == TransportState.Disconnected) {
				handleIceTransportDisconnected(iceTransport);
			} else if (state == TransportState.Closed) {
				handleIceTransportClosed(iceTransport);
			} else if (state == TransportState.Failed) {
				failConnection(iceTransport.getLastError(), FailureSource.IceTransport, iceTransport.getTransportId());
			}
		}
	}

	/**
	 * Handles a Stopped frame sink or SRTP transport: detaches this class's state handler, removes
	 * the session entry found by the transport id and, when a frame sink is attached, detaches the
	 * frame and control handlers added in startStreamTransports.
	 */
	private void shutDownMediaTransport(final BaseTransport media) {

		media.removeStateListener(new Callback<BaseTransport>() {
			@Override
			public void invoke(BaseTransport target) {
				processMediaTransportStateChange(target);
			}

			@Override
			public String getName() {
				return "fm.icelink.Connection.processMediaTransportStateChange";
			}
		});

		try {
			final AudioSession audio;
			final VideoSession video;
			// Audio uses AudioSrtpTransport as its SRTP class and video uses BindingFactory,
			// matching what buildMediaStreamArchitecture creates.
			if ((media instanceof AudioSrtpTransport) || (media instanceof AudioMediaTransport)) {

				// Only the key of the transport that stopped is removed; the session's other two
				// keys stay until their own transports report.
				if (audioStreams.containsKey(media.getId())) {
					// Retrieve the associated AudioSession.
					HashMap<String, AudioSession> streams = audioStreams;
					MapUtil.asMap(streams);
					audio = streams.get(media.getId());
					MapUtil.remove(audioStreams, media.getId());

					// The removed callbacks carry the same getName strings as the ones registered
					// in startStreamTransports.
					final BaseTransport audioTransport = audio.getFrameSink();
					if (audioTransport != null) {
						audioTransport.removeControlHandler(new Callback<BufferedPacket[]>() {

							@Override
							public void invoke(BufferedPacket[] packets) {
								audio.receiveControlFrames(packets);
							}

							@Override
							public String getName() {
								return "fm.icelink.MediaStream<fm.icelink.IAudioOutput,fm.icelink.IAudioOutputCollection,fm.icelink.IAudioInput,fm.icelink.IAudioInputCollection,fm.icelink.AudioFrame,fm.icelink.AudioBuffer,fm.icelink.AudioBufferCollection,fm.icelink.AudioFormat,fm.icelink.AudioFormatCollection>.receiveControlFrames";
							}

						});
						audioTransport.removeFrameHandler(new Callback<AudioBuffer>() {

							@Override
							public void invoke(AudioBuffer frame) {
								audio.receiveFrame(frame);
							}

							@Override
							public String getName() {
								return "fm.icelink.MediaStream<fm.icelink.IAudioOutput,fm.icelink.IAudioOutputCollection,fm.icelink.IAudioInput,fm.icelink.IAudioInputCollection,fm.icelink.AudioFrame,fm.icelink.AudioBuffer,fm.icelink.AudioBufferCollection,fm.icelink.AudioFormat,fm.icelink.AudioFormatCollection>.receiveFrame";
							}

						});
					}
				}

			} else if ((media instanceof BindingFactory) || (media instanceof VideoMediaTransport)) {
				if (videoStreams.containsKey(media.getId())) {
					// Retrieve the associated VideoSession.
					HashMap<String, VideoSession> streams = videoStreams;
					MapUtil.asMap(streams);
					video = streams.get(media.getId());
					MapUtil.remove(videoStreams, media.getId());

					final BaseTransport videoTransport = video.getFrameSink();
					if (videoTransport != null) {
						videoTransport.removeControlHandler(new Callback<BufferedPacket[]>() {

							@Override
							public void invoke(BufferedPacket[] packets) {
								video.receiveControlFrames(packets);
							}

							@Override
							public String getName() {
								return "fm.icelink.MediaStream<fm.icelink.IVideoOutput,fm.icelink.IVideoOutputCollection,fm.icelink.IVideoInput,fm.icelink.IVideoInputCollection,fm.icelink.VideoFrame,fm.icelink.VideoBuffer,fm.icelink.VideoBufferCollection,fm.icelink.VideoFormat,fm.icelink.VideoFormatCollection>.receiveControlFrames";
							}

						});
						videoTransport.removeFrameHandler(new Callback<VideoFrame2>() {

							@Override
							public void invoke(VideoFrame2 frame) {
								video.receiveFrame(frame);
							}

							@Override
							public String getName() {
								return "fm.icelink.MediaStream<fm.icelink.IVideoOutput,fm.icelink.IVideoOutputCollection,fm.icelink.IVideoInput,fm.icelink.IVideoInputCollection,fm.icelink.VideoFrame,fm.icelink.VideoBuffer,fm.icelink.VideoBufferCollection,fm.icelink.VideoFormat,fm.icelink.VideoFormatCollection>.receiveFrame";
							}

						});
					}
				}

			}

		} catch (Exception e) {
			SctpLog.error(Messages.format("No Dtls transport found for Reliable Data Transport while shutting down. Will attempt to close all remaining inner transports.", new Object[] {}), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			failConnection(info, FailureSource.SctpTransport, media.getId());
		}
	}

	/**
	 * Entry point for frame sink and SRTP transport state listeners; the boolean result of
	 * handleMediaTransportState is not used.
	 */
	private void processMediaTransportStateChange(BaseTransport media) {

		handleMediaTransportState(media);
	}

	/**
	 * Appends value to the list under key, creating the list when the key is absent. Duplicates
	 * are kept, so the same stream added twice is listed twice.
	 */
	private <T> void addToListMap(HashMap<String, ArrayList<T>> map, String key, T value) {
		ArrayList<T> list = null;
		{
			Holder<ArrayList<T>> holder = new Holder<ArrayList<T>>(null);
			boolean found = MapUtil.getIfPresent(map, key, holder);
			list = holder.getValue();
			if (!found) {
				list = new ArrayList<T>();
			}
		}
		// The list is stored back into the map on every call; for a list that already existed this
		// writes the same reference again.
		list.add(value);
		MapUtil.asMap(map);
		MapUtil.setEntry(map, key, list);
	}

	/**
	 * Turns one gathered candidate into an SDP candidate for each stream carried by each core that
	 * uses this gatherer. Candidates arriving while the connection is New, closing or failed are
	 * dropped.
	 */
	private void processNewLocalCandidate(Gatherer gatherer, Candidate candidate) {
		synchronized (lock) {
			if (!areEqual(getState(), ConnectionState3.Closed) && !areEqual(getState(), ConnectionState3.Closing) && !areEqual(getState(), ConnectionState3.Failing) && !areEqual(getState(), ConnectionState3.Failed) && !areEqual(getState(), ConnectionState3.New)) {
				// get all cores associated with this gatherer
				ArrayList<IceCandidate> candidates = new ArrayList<IceCandidate>();
				ArrayList<CoreTransport> cores = null;
				{
					Holder<ArrayList<CoreTransport>> holder = new Holder<ArrayList<CoreTransport>>(null);
					boolean found = MapUtil.getIfPresent(gathererStreams, gatherer.getName(), holder);
					cores = holder.getValue();
					if (found) {
						// get all streams for each core
						for (CoreTransport core : cores) {
							// get ice stream
							IceTransport ice = core.getIceTransport();

							// get streams associated with this transport
							{
								Holder<ArrayList<Element>> streamsHolder = new Holder<ArrayList<Element>>(null);
								boolean streamsFound = MapUtil.getIfPresent(iceStreams, ice.getTransportId(), streamsHolder);
								ArrayList<Element> streams = streamsHolder.getValue();
								if (streamsFound) {
									// The component id is 1 for an RTP ICE transport and 2
									// otherwise; disableRtcpComponent later removes cached
									// candidates with component 2.
									int transportId = areEqual(core.getIceTransport().getComponent(), TransportKind.Rtp) ? 1 : 2;

									// add candidates
									for (Element s : streams) {
										// get transport description suffix.
										TransportProtocol protocol = candidate.getProtocol();
										// The suffix is used only in the log line below.
										String desc = areEqual(protocol, TransportProtocol.Unknown) ? Messages.EMPTY
												: areEqual(protocol, TransportProtocol.Udp) ? " discovered over Udp" : " discovered over Tcp";

										// create a candidate object for serializing
										IceCandidate newCandidate = candidate.createCandidate(transportId, s.getMediaIndex());
										// The candidate is attached to its stream and collected;
										// whether it is sent now or cached is decided after all
										// streams are visited.
										newCandidate.setEndOfCandidates(false);

										// add candidate to overall collection
										SctpLog.debug(Messages.format("Local candidate for stream {0}{2}:\r\n{1}", IntegerUtil.toText(newCandidate.getMediaIndex()), newCandidate.getSdpCandidate().toString(), desc));
										candidates.add(newCandidate);
										s.addLocalCandidate(newCandidate);
									}
								}
							}
						}
					}
				}

				// With trickling on and the connection Connecting or Connected, candidates are
				// sent at once; otherwise they wait in localCandidates until
				// doSendCachedLocalCandidates runs.
				if ((areEqual(getState(), ConnectionState3.Connected) || areEqual(getState(), ConnectionState3.Connecting)) && isTrickleEnabled()) {
					for (IceCandidate c : candidates) {
						notifyLocalCandidate(c);
					}
				} else {
					ListUtils.addAll(localCandidates, candidates);
				}
			}
		}
	}

	/**
	 * Runs doAssignCoreTransports under the connection lock.
	 */
	private ErrorInfo assignCoreTransports(Element stream, CoreTransport rtpCore, CoreTransport rtcpCore) {
		synchronized (lock) {
			return doAssignCoreTransports(stream, rtpCore, rtcpCore);
		}
	}

	/**
	 * Any channel reaching Connected triggers checkConnected, which promotes the connection only
	 * once every channel of every active data stream is Connected. Closing, Closed and Failed just
	 * detach the handler.
	 */
	private void processReliableDataChannelStateChange(DataChannel channel) {
		ChannelState state;
		if (channel == null) {
			state = ChannelState.Failed;
		} else {
			state = channel.getState();
		}
		if (state == ChannelState.Connected) {
			checkConnected();
		} else if (state == ChannelState.Closing) {
			channel.removeListener(new Callback<DataChannel>() {
				@Override
				public void invoke(DataChannel channel) {
					processReliableDataChannelStateChange(channel);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.processReliableDataChannelStateChange";
				}
			});
		} else if (state == ChannelState.Closed) {
			channel.removeListener(new Callback<DataChannel>() {
				@Override
				public void invoke(DataChannel channel) {
					processReliableDataChannelStateChange(channel);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.processReliableDataChannelStateChange";
				}
			});
		} else if (state == ChannelState.Failed) {
			channel.removeListener(new Callback<DataChannel>() {
				@Override
				public void invoke(DataChannel channel) {
					processReliableDataChannelStateChange(channel);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.processReliableDataChannelStateChange";
				}
			});
		}
	}

	/**
	 * Starts ICE on every core exactly once: the first call moves Initializing to Connecting, so
	 * any later call returns false at the state check.
	 */
	private boolean startCoreTransports() {
		synchronized (lock) {
			if (!areEqual(getState(), ConnectionState3.Initializing)) {
				return false;
			}
			setState(ConnectionState3.Connecting);
			// cores refers to coreTransports itself, so the RTCP cores are appended to that list
			// and stay in it after this call.
			ArrayList<CoreTransport> cores = coreTransports;
			ListUtils.addAll(cores, coreTransportsStarted);
			for (CoreTransport core : cores) {
				ErrorInfo error = startCoreTransport(core);
				if (error != null) {
					SctpLog.info(Messages.format("Cannot start internal transport core: {0}", error.describe()));
					setError(error);
					setState(ConnectionState3.Failing);
					setState(ConnectionState3.Failed);
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Handles a reliable transport that closed while the connection is closing: detaches its
	 * handler, forgets its data stream and stops the SCTP transport beneath it. A missing stream
	 * shows up as an exception, which fails the connection.
	 */
	private void shutDownReliableDataTransport(ReliableTransport transport) {
		transport.removeStateListener(new Callback<ReliableTransport>() {
			@Override
			public void invoke(ReliableTransport transport) {
				processReliableDataTransportStateChange(transport);
			}

			@Override
			public String getName() {
				return "fm.icelink.Connection.processReliableDataTransportStateChange";
			}
		});
		try {
			HashMap<String, DataStream> streams = reliableDataStreams;
			MapUtil.asMap(streams);
			DataStream stream = streams.get(transport.getId());
			MapUtil.remove(reliableDataStreams, transport.getId());
			// Stopping SCTP continues the teardown: its Closed event leads to
			// shutDownSctpTransport, which releases the core.
			stream.getSctpTransport().stop();
		} catch (Exception e) {
			SctpLog.warn(Messages.format("No Sctp transport found for Reliable Data Transport while shutting down. Will attempt to close all remaining inner transports.", new Object[] {}), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			failConnection(info, FailureSource.ReliableDataTransport, transport.getId());
		}
	}

	/**
	 * Runs doBuildCoreTransport under the connection lock.
	 */
	private ErrorInfo buildCoreTransport(Gatherer gatherer, Gatherer rtcpGatherer, Holder<CoreTransport> rtpCore, Holder<CoreTransport> rtcpCore, boolean rtcpMuxed, boolean useDtls) {
		synchronized (lock) {
			return doBuildCoreTransport(gatherer, rtcpGatherer, rtpCore, rtcpCore, rtcpMuxed, useDtls);
		}
	}

	/**
	 * Acts only when the reliable transport is Failed, Closing or Closed and the connection is not
	 * Closed, Failing or Failed. If the connection is still active, this fails it; if it is
	 * Closing, a Closed transport continues the teardown through shutDownReliableDataTransport.
	 */
	private void processReliableDataTransportStateChange(ReliableTransport transport) {
		// The transport state is read before the lock is taken.
		Enum state = transport.getState();
		synchronized (lock) {
			if (!areEqual(getState(), ConnectionState3.Closed) && !areEqual(getState(), ConnectionState3.Failing) && !areEqual(getState(), ConnectionState3.Failed)
					&& !areEqual(state, ConnectionState.New) && !areEqual(state, ConnectionState.Opening) && !areEqual(state, ConnectionState.Connected)
					&& (areEqual(state, ConnectionState.Failed) || areEqual(state, ConnectionState.Closing) || areEqual(state, ConnectionState.Closed))) {
				if (!areEqual(getState(), ConnectionState3.Closing) && !areEqual(getState(), ConnectionState3.Closed)) {
					ErrorInfo info;
					if (areEqual(state, ConnectionState.Failed)) {
						info = transport.getError();
						if (info != null) {
							SctpLog.info(Messages.format("{0}. Connection {1} will shut down.", info.describe(), getName()));
						} else {
							SctpLog.info(Messages.format("Connection {0} will shut down.", getName()));
						}
					} else {
						info = new ErrorInfo(ErrorCode.ConnectionTransportClosed);
						info.setCause(new Exception("Reliable Transport shut down unexpectedly. Connection will shut down."));
					}
					failConnection(info, FailureSource.ReliableDataTransport, transport.getId());
				} else if (!areEqual(getState(), ConnectionState3.Closing) && !areEqual(getState(), ConnectionState3.Failing)) {
					// Connection already finished: only the handler is detached.
					if (areEqual(getState(), ConnectionState3.Closed) || areEqual(getState(), ConnectionState3.Failed)) {
						SctpLog.debug(Messages.format("ReliableData transport reports being in {1} state, but Connection {0} is already closed.", getName(), state.toString()));
						transport.removeStateListener(new Callback<ReliableTransport>() {
							@Override
							public void invoke(ReliableTransport transport) {
								processReliableDataTransportStateChange(transport);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processReliableDataTransportStateChange";
							}
						});
					}
				} else if (areEqual(state, ConnectionState.Closed)) {
					// Connection Closing and this transport Closed: the normal close path
					// continues one layer down.
					shutDownReliableDataTransport(transport);
				}
			}
		}
	}

	/**
	 * Builds the data stack of one stream on its core: an SCTP transport over the core's DTLS,
	 * then a reliable transport over SCTP that carries the stream's channels, and registers
	 * handlers on all three.
	 */
	private ErrorInfo buildDataStreamArchitecture(DataStream stream, CoreTransport core) {
		synchronized (lock) {
			ErrorInfo error = assignCoreTransports(stream, core, null);
			if (error == null) {
				ErrorCode code = ErrorCode.ConnectionInternalError;
				CoreDtlsTransport dtls = core.getDtls();
				String message;
				// A missing DTLS transport or empty channel list is not returned at once. The
				// whole stack is wired first, and the connection is failed at the end; when both
				// are missing, the channel message is the one reported.
				if (dtls == null) {
					message = "Core not prepared prior to building data stream architecture.";
				} else {
					message = null;
				}
				DataChannel[] channels = stream.getDataChannels();
				if (channels == null || ArrayLengths.objectLength(channels) == 0) {
					message = "Prior to building data stream architecture, data stream must have data channels declared.";
					code = ErrorCode.ConnectionInternalError;
				}
				// SCTP is built on whatever DTLS the core holds, so it is created even when dtls
				// is null.
				SctpTransport sctp = new SctpTransport(lock, timerQueue, dtls, 65535, 65535, 5000L);
				stream.setSctpTransport(sctp);
				MapUtil.putEntry(sctpStreams, sctp.getId(), stream);
				// Each registration in this class is preceded by a removal of a callback with the
				// same name, the pattern used for every listener it adds.
				sctp.removeStateListener(new Callback<SctpTransport>() {
					@Override
					public void invoke(SctpTransport sctp) {
						processSctpTransportStateChange(sctp);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processSctpTransportStateChange";
					}
				});
				sctp.addStateListener(new Callback<SctpTransport>() {
					@Override
					public void invoke(SctpTransport sctp) {
						processSctpTransportStateChange(sctp);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processSctpTransportStateChange";
					}
				});
				// Inner channels are collected in the stream's own channel order and handed to the
				// reliable transport.
				InnerDataChannel[] reliableChannels = new InnerDataChannel[ArrayLengths.objectLength(channels)];
				for (int i = 0; i < ArrayLengths.objectLength(reliableChannels); i++) {
					reliableChannels[i] = channels[i].getInnerChannel();
					channels[i].removeListener(new Callback<DataChannel>() {
						@Override
						public void invoke(DataChannel channel) {
							processReliableDataChannelStateChange(channel);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processReliableDataChannelStateChange";
						}
					});
					channels[i].addListener(new Callback<DataChannel>() {
						@Override
						public void invoke(DataChannel channel) {
							processReliableDataChannelStateChange(channel);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processReliableDataChannelStateChange";
						}
					});
				}
				ReliableTransport reliable = new ReliableTransport(lock, sctp, reliableChannels);
				stream.setReliableTransport(reliable);
				MapUtil.putEntry(reliableDataStreams, reliable.getId(), stream);
				reliable.removeStateListener(new Callback<ReliableTransport>() {
					@Override
					public void invoke(ReliableTransport transport) {
						processReliableDataTransportStateChange(transport);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processReliableDataTransportStateChange";
					}
				});
				reliable.addStateListener(new Callback<ReliableTransport>() {
					@Override
					public void invoke(ReliableTransport transport) {
						processReliableDataTransportStateChange(transport);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processReliableDataTransportStateChange";
					}
				});
				// The error is reported through failConnection and also returned, so
				// doPrepareInternalTransports stops building further streams.
				if (message != null) {
					ErrorInfo info = new ErrorInfo(code);
					info.setCause(new Exception(message));
					failConnection(info, FailureSource.ReliableDataTransport, reliable.getId());
					return info;
				}
				return null;
			}
			return error;
		}
	}

	/**
	 * Handles a Stopped SRTP listener: detaches its handler, finds the session by listener id,
	 * unlinks the stream from its DTLS transport and shuts down its RTP core and, when present,
	 * its RTCP core.
	 */
	private void shutDownSrtpListener(SrtpListener listener) {
		listener.removeStateHandler(new Callback<SrtpListener>() {
			@Override
			public void invoke(SrtpListener listener) {
				processSrtpListenerStateChange(listener);
			}

			@Override
			public String getName() {
				return "fm.icelink.Connection.processSrtpListenerStateChange";
			}
		});
		Element stream = null;
		try {
			// Video is checked before audio; a listener id is stored in only one of the two maps,
			// so the order does not change the result.
			if (videoStreams.containsKey(listener.getId())) {
				HashMap<String, VideoSession> streams = videoStreams;
				MapUtil.asMap(streams);
				stream = streams.get(listener.getId());
				MapUtil.remove(videoStreams, listener.getId());
			} else if (audioStreams.containsKey(listener.getId())) {
				HashMap<String, AudioSession> streams = audioStreams;
				MapUtil.asMap(streams);
				stream = streams.get(listener.getId());
				MapUtil.remove(audioStreams, listener.getId());
			}
			if (stream != null) {
				CoreTransport rtpCore = stream.getRtpCore();
				CoreTransport rtcpCore = stream.getRtcpCore();
				if (rtpCore != null) {
					CoreDtlsTransport dtls = rtpCore.getDtls();
					if (dtls != null) {
						// The stream is removed from the DTLS stream list before the core is shut
						// down, so the DTLS handler no longer finds it there.
						removeFromListMap(dtlsStreams, dtls.getId(), stream);
					}
					shutDownCoreTransport(rtpCore);
					if (rtcpCore != null) {
						shutDownCoreTransport(rtcpCore);
					}
				}
			}
		} catch (Exception e) {
			SctpLog.error(Messages.format("No Dtls transport found for Reliable Data Transport while shutting down. Will attempt to close all remaining inner transports.", new Object[] {}), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			failConnection(info, FailureSource.SctpTransport, listener.getId());
		}
	}

	/**
	 * Wires an audio or video stream to its cores: a frame sink, an SRTP transport over the RTP
	 * and RTCP ICE transports, and an SRTP listener, each registered so its state reaches this
	 * class.
	 */
	private ErrorInfo buildMediaStreamArchitecture(Element stream, CoreTransport rtpCore, CoreTransport rtcpCore) {
		synchronized (lock) {
			ErrorInfo error = assignCoreTransports(stream, rtpCore, rtcpCore);
			// With RTCP multiplexed there is no RTCP core, so RTCP traffic uses the RTP ICE
			// transport.
			IceTransport rtcpIce;
			if (rtcpCore == null) {
				rtcpIce = rtpCore.getIceTransport();
			} else {
				rtcpIce = rtcpCore.getIceTransport();
			}
			if (error == null) {
				SrtpListener listener;
				if (stream instanceof VideoSession) {
					VideoSession video = (VideoSession) stream;
					video.setFrameSink(new VideoMediaTransport(lock, video.getInputs(), video.getOutputs(), video.getInputFormats(), video.getOutputFormats()));
					video.getFrameSink().setSrtpTransport(new BindingFactory(lock, rtpCore.getIceTransport(), rtcpIce));
					// The listener receives a null RTCP ICE transport when RTCP is multiplexed,
					// unlike the SRTP transport above, which receives the RTP one.
					listener = new SrtpListener(lock, rtpCore.getIceTransport(), rtcpCore == null ? null : rtcpCore.getIceTransport(), (BindingFactory) video.getFrameSink().getSrtpTransport());
					video.getFrameSink().getSrtpTransport().setListener(listener);
					// All three ids map to the same session so that a stop from any of them can be
					// traced back (see shutDownMediaTransport and shutDownSrtpListener).
					MapUtil.putEntry(videoStreams, video.getFrameSink().getId(), video);
					MapUtil.putEntry(videoStreams, video.getFrameSink().getSrtpTransport().getId(), video);
					MapUtil.putEntry(videoStreams, video.getFrameSink().getSrtpTransport().getListener().getId(), video);
					video.getFrameSink().addStateListener(new Callback<BaseTransport>() {
						@Override
						public void invoke(BaseTransport media) {
							processMediaTransportStateChange(media);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processMediaTransportStateChange";
						}
					});
					video.getFrameSink().getSrtpTransport().addStateListener(new Callback<BaseTransport>() {
						@Override
						public void invoke(BaseTransport media) {
							processMediaTransportStateChange(media);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processMediaTransportStateChange";
						}
					});
				} else if (stream instanceof AudioSession) {
					AudioSession audio = (AudioSession) stream;
					audio.setFrameSink(new AudioMediaTransport(lock, audio.getInputs(), audio.getOutputs(), audio.getInputFormats(), audio.getOutputFormats()));
					audio.getFrameSink().setSrtpTransport(new AudioSrtpTransport(lock, rtpCore.getIceTransport(), rtcpIce));
					listener = new SrtpListener(lock, rtpCore.getIceTransport(), rtcpCore == null ? null : rtcpCore.getIceTransport(), (AudioSrtpTransport) audio.getFrameSink().getSrtpTransport());
					audio.getFrameSink().getSrtpTransport().setListener(listener);
					MapUtil.putEntry(audioStreams, audio.getFrameSink().getId(), audio);
					MapUtil.putEntry(audioStreams, audio.getFrameSink().getSrtpTransport().getId(), audio);
					MapUtil.putEntry(audioStreams, audio.getFrameSink().getSrtpTransport().getListener().getId(), audio);
					audio.getFrameSink().addStateListener(new Callback<BaseTransport>() {
						@Override
						public void invoke(BaseTransport media) {
							processMediaTransportStateChange(media);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processMediaTransportStateChange";
						}
					});
					audio.getFrameSink().getSrtpTransport().addStateListener(new Callback<BaseTransport>() {
						@Override
						public void invoke(BaseTransport media) {
							processMediaTransportStateChange(media);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processMediaTransportStateChange";
						}
					});
				} else {
					listener = null;
				}
				// Listener state drives the connection: Started leads to checkConnected, Stopped
				// to shutDownSrtpListener.
				listener.addStateHandler(new Callback<SrtpListener>() {
					@Override
					public void invoke(SrtpListener listener) {
						processSrtpListenerStateChange(listener);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processSrtpListenerStateChange";
					}
				});
				return null;
			}
			return error;
		}
	}

	/**
	 * Handles an SCTP transport that closed while the connection is closing: detaches its handler,
	 * forgets its data stream, unlinks the stream from its DTLS transport and shuts down the
	 * stream's core. Lookup failures surface as exceptions and fail the connection.
	 */
	private void shutDownSctpTransport(SctpTransport sctp) {
		sctp.removeStateListener(new Callback<SctpTransport>() {
			@Override
			public void invoke(SctpTransport sctp) {
				processSctpTransportStateChange(sctp);
			}

			@Override
			public String getName() {
				return "fm.icelink.Connection.processSctpTransportStateChange";
			}
		});
		try {
			HashMap<String, DataStream> streams = sctpStreams;
			MapUtil.asMap(streams);
			// The core of a data stream is its RTP core; data streams never get an RTCP core.
			Element stream = (DataStream) streams.get(sctp.getId());
			MapUtil.remove(sctpStreams, sctp.getId());
			CoreTransport core = stream.getRtpCore();
			removeFromListMap(dtlsStreams, core.getDtls().getId(), stream);
			shutDownCoreTransport(core);
		} catch (Exception e) {
			SctpLog.error(Messages.format("No Dtls transport found for Reliable Data Transport while shutting down. Will attempt to close all remaining inner transports.", new Object[] {}), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			failConnection(info, FailureSource.SctpTransport, sctp.getId());
		}
	}

	/**
	 * Runs doPrepareInternalTransports under the connection lock.
	 */
	private ErrorInfo prepareInternalTransports() {
		synchronized (lock) {
			return doPrepareInternalTransports();
		}
	}

	/**
	 * On Connected, starts the reliable transport. On Failed, Closing or Closed it fails an active
	 * connection, detaches the handler once the connection has finished, and otherwise continues
	 * the teardown.
	 */
	private void processSctpTransportStateChange(SctpTransport sctp) {
		// The transport state is read before taking the lock.
		Enum state = sctp.getState();
		synchronized (lock) {
			if (!areEqual(getState(), ConnectionState3.Closed) && !areEqual(getState(), ConnectionState3.Failing) && !areEqual(getState(), ConnectionState3.Failed)
					&& !areEqual(state, SctpTransportState.New) && !areEqual(state, SctpTransportState.Connecting)) {
				if (areEqual(state, SctpTransportState.Connected)) {
					try {
						HashMap<String, DataStream> streams = sctpStreams;
						MapUtil.asMap(streams);
						DataStream stream = streams.get(sctp.getId());
						// The reliable transport runs as server when the local DTLS setup role is
						// Server and as client otherwise.
						stream.getReliableTransport().start(areEqual(stream.getLocalDtlsParameters().getRole(), SetupRole.Server));
					} catch (Exception e) {
						SctpLog.error(Messages.format("Sctp Transport started but corresponding ReliableData transport cannot be found for the data stream on connection {0}.", getName()), e);
						ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
						info.setCause(e);
						failConnection(info, FailureSource.SctpTransport, sctp.getId());
					}
				} else if (!areEqual(state, SctpTransportState.Failing) && (areEqual(state, SctpTransportState.Failed) || areEqual(state, SctpTransportState.Closing) || areEqual(state, SctpTransportState.Closed))) {
					// A Failing SCTP state is ignored; only Failed, Closing and Closed act.
					if (!isClosedOrFailing()) {
						ErrorInfo info;
						if (areEqual(state, SctpTransportState.Failed)) {
							info = sctp.getError();
							SctpLog.info(Messages.format("{0}. Connection {1} will shut down.", info.describe(), getName()));
						} else {
							info = new ErrorInfo(ErrorCode.ConnectionTransportClosed);
							info.setCause(new Exception("Sctp Transport shut down unexpectedly. Connection will shut down."));
						}
						failConnection(info, FailureSource.SctpTransport, sctp.getId());
					} else if (!areEqual(getState(), ConnectionState3.Closing) && !areEqual(getState(), ConnectionState3.Failing)) {
						if (areEqual(getState(), ConnectionState3.Closed) || areEqual(getState(), ConnectionState3.Failed)) {
							SctpLog.debug(Messages.format("Sctp transport reports being in {1} state, but Connection {0} is already closed.", getName(), state.toString()));
							sctp.removeStateListener(new Callback<SctpTransport>() {
								@Override
								public void invoke(SctpTransport sctp) {
									processSctpTransportStateChange(sctp);
								}

								@Override
								public String getName() {
									return "fm.icelink.Connection.processSctpTransportStateChange";
								}
							});
						}
					} else {
						shutDownSctpTransport(sctp);
					}
				}
			}
		}
	}

	/**
	 * Returns an error instead of throwing, so startInternalTransports can mark the connection
	 * Failed. A core without a gatherer means doBuildCoreTransport did not finish.
	 */
	private ErrorInfo startGatherer(CoreTransport core) {
		synchronized (lock) {
			Gatherer gatherer = core.getGatherer();
			if (gatherer == null) {
				ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInternalError);
				info.setCause(new Exception("Core transport not prepared prior to commencing to gather."));
				return info;
			}
			try {
				gatherer.start();
				return null;
			} catch (Exception e) {
				ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionTransportStartError);
				info.setCause(e);
				return info;
			}
		}
	}

	/**
	 * Started triggers checkConnected and Stopped triggers shutDownSrtpListener. Events are
	 * ignored once the connection is Closed, Failing or Failed; a Closing connection still
	 * processes Stopped, which is how close() releases the cores.
	 */
	private void processSrtpListenerStateChange(SrtpListener listener) {
		ComponentState state;
		if (listener == null) {
			state = ComponentState.Failed;
		} else {
			state = listener.getState();
		}
		// Only the connection-state check holds the lock; the handling below runs outside it.
		synchronized (lock) {
			if (areEqual(getState(), ConnectionState3.Closed) || areEqual(getState(), ConnectionState3.Failing) || areEqual(getState(), ConnectionState3.Failed)
					|| listener == null) {
				return;
			}
		}
		if (state != ComponentState.New && state != ComponentState.Starting && state != ComponentState.Stopping) {
			if (state == ComponentState.Started) {
				checkConnected();
				return;
			}
			if (state == ComponentState.Stopped) {
				shutDownSrtpListener(listener);
			}
		}
	}

	/**
	 * Builds an offer or answer from the current streams under the lock, then resolves the promise
	 * outside it. Any exception rejects the promise instead of escaping.
	 */
	private void createDescription(RejectedPromise<SessionDescription> promise, boolean isOffer) {
		try {
			SessionDescription description;
			app.sdp.SessionDescription message;
			synchronized (lock) {
				description = new SessionDescription();
				description.setRole(isOffer ? SdpType.Offer : SdpType.Answer);
				description.setTieBreaker(LongText.toText(tieBreaker));
				description.setRestart(iceRestart);
				Origin origin;
				// After the first applied answer, iceRestart is set, so the same session id is
				// kept and the version grows by one; for example, version 1 becomes 2 and then 3
				// on the next description.
				if (iceRestart) {
					sessionVersion += 1L;
					origin = new Origin("127.0.0.1");
					origin.setSessionId(sessionId);
					origin.setSessionVersion(sessionVersion);
				} else {
					origin = new Origin("127.0.0.1");
					origin.setSessionVersion(sessionVersion);
					sessionId = origin.getSessionId();
				}
				// Before any restart, the id assigned by the new Origin becomes the connection's
				// session id.
				message = new app.sdp.SessionDescription(origin, "IceLink");
				// The trickle ice-option is added for full and half trickle policies only.
				if (areEqual(getTricklePolicy(), TrickleMode.FullTrickle) || areEqual(getTricklePolicy(), TrickleMode.HalfTrickle)) {
					ArrayList<IceOption> options = new ArrayList<IceOption>();
					options.add(new TrickleOption());
					message.addAttribute(new OptionsAttribute(options));
				}
				for (Element stream : getStreams()) {
					// negotiate starts true only for negotiated audio or video streams. If DTLS
					// parameters already exist, it is kept only when it is true and the
					// description is not an answer for a DTLS-enabled stream; a negotiated audio
					// stream in an offer stays true, while the same stream in a DTLS answer
					// becomes false.
					boolean negotiated = areEqual(stream.getNegotiationStatus(), NegotiationStatus.Negotiated);
					boolean keep = true;
					boolean negotiate;
					if (negotiated && !areEqual(stream.getMediaType(), MediaType.Application)) {
						negotiate = true;
					} else {
						negotiate = false;
					}
					// Streams seen for the first time get default DTLS parameters with Auto setup
					// and the current fingerprints, and negotiate is left unchanged.
					if (stream.getLocalDtlsParameters() == null) {
						stream.setLocalDtlsParameters(new DtlsParameters(SetupRole.Auto, getDtlsFingerprints()));
					} else {
						if (!negotiate || !isOffer && stream.isDtlsEnabled()) {
							keep = false;
						}
						negotiate = keep;
					}
					message.addMediaDescription(stream.createMediaDescription(message, negotiate, isOffer, iceRestart));
				}
			}
			// The message is attached and the promise resolved outside the lock, so a continuation
			// that calls back into the connection does not run while the lock is held.
			description.setSessionMessage(message);
			promise.resolve(description);
		} catch (Exception e) {
			promise.reject(e);
		}
	}

	/**
	 * Returns false at the first active stream that is not ready. Data streams need every channel
	 * Connected; audio and video need a frame sink, an SRTP transport and a listener in Started.
	 * Disabled or Inactive streams are skipped.
	 */
	private boolean checkConnected() {
		synchronized (lock) {
			for (Element stream : getStreams()) {
				if (areEqual(stream.getMediaType(), MediaType.Application) && !stream.isDisabled() && !areEqual(stream.getDirection(), MediaDirection.Inactive)) {
					DataStream dataStream = (DataStream) stream;
					if (dataStream.getDataChannels() == null) {
						return false;
					}
					DataChannel[] channels = dataStream.getDataChannels();
					for (DataChannel channel : channels) {
						if (!areEqual(channel.getState(), ChannelState.Connected)) {
							return false;
						}
					}
				} else if (areEqual(stream.getMediaType(), MediaType.Audio) && !stream.isDisabled() && !areEqual(stream.getDirection(), MediaDirection.Inactive)) {
					RtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> rtp = ((AudioSession) stream).getFrameSink();
					if (rtp == null) {
						return false;
					}
					SrtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> srtp = rtp.getSrtpTransport();
					if (srtp == null) {
						return false;
					}
					SrtpListener listener = srtp.getListener();
					if (listener == null) {
						return false;
					}
					if (!areEqual(listener.getState(), ComponentState.Started)) {
						return false;
					}
				} else if (areEqual(stream.getMediaType(), MediaType.Video) && !stream.isDisabled() && !areEqual(stream.getDirection(), MediaDirection.Inactive)) {
					RtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> rtp = ((VideoSession) stream).getFrameSink();
					if (rtp == null) {
						return false;
					}
					SrtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> srtp = rtp.getSrtpTransport();
					if (srtp == null) {
						return false;
					}
					SrtpListener listener = srtp.getListener();
					if (listener == null) {
						return false;
					}
					if (!areEqual(listener.getState(), ComponentState.Started)) {
						return false;
					}
				}
			}
			// When everything is ready, only a Connecting connection is promoted; the method still
			// returns true in any other state.
			if (areEqual(getState(), ConnectionState3.Connecting)) {
				setState(ConnectionState3.Connected);
			}
			return true;
		}
	}

	/**
	 * Switches one media stream to RTCP multiplexing: drops its cached RTCP candidates, routes
	 * RTCP over the RTP transport, tells the RTP ICE transport and gatherer, then shuts down the
	 * separate RTCP core.
	 */
	private void disableRtcpComponent(Element stream, int mediaIndex) {
		ArrayList<IceCandidate> candidates = localCandidates;
		// The loop iterates over an array copy so candidates can be removed from localCandidates
		// while iterating.
		for (IceCandidate candidate : candidates.toArray(new IceCandidate[0])) {
			if (candidate.getMediaIndex() == mediaIndex && candidate.getSdpCandidate().getComponentId() == 2) {
				localCandidates.remove(candidate);
			}
		}
		stream.enableMultiplexing();
		CoreTransport rtcpCore = stream.getRtcpCore();
		CoreTransport rtpCore = stream.getRtpCore();
		if (areEqual(stream.getMediaType(), MediaType.Audio)) {
			RtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> rtp = ((AudioSession) stream).getFrameSink();
			if (rtp != null) {
				SrtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> srtp = rtp.getSrtpTransport();
				if (srtp != null) {
					// SRTP now sends and receives RTCP through the RTP transport.
					srtp.setRtcpTransport(srtp.getRtpTransport());
				}
			}
		} else {
			RtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> rtp = ((VideoSession) stream).getFrameSink();
			if (rtp != null) {
				SrtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> srtp = rtp.getSrtpTransport();
				if (srtp != null) {
					srtp.setRtcpTransport(srtp.getRtpTransport());
				}
			}
		}
		if (rtpCore != null) {
			IceTransport ice = rtpCore.getIceTransport();
			Gatherer gatherer = rtpCore.getGatherer();
			ice.clearRtcpTransport();
			gatherer.enableMultiplexing();
		}
		if (rtcpCore != null) {
			SctpLog.debug(Messages.format("Multiplexing is supported for stream {0} of type {1}. Secondary (Rtcp) component will be disabled and related sockets will be closed.",
					stream.getName(), areEqual(stream.getMediaType(), MediaType.Audio) ? "Audio" : areEqual(stream.getMediaType(), MediaType.Video) ? "Video" : "Data"));
			// The RTCP core is detached from the stream and from coreTransportsStarted before it
			// is stopped, so nothing later tries to start or reuse it.
			stream.setRtcpCore(null);
			coreTransportsStarted.remove(rtcpCore);
			CoreDtlsTransport dtls = rtcpCore.getDtls();
			IceTransport ice = rtcpCore.getIceTransport();
			Gatherer gatherer = rtcpCore.getGatherer();
			// All layers are marked as expected shutdowns first, so their Closed events are
			// treated as normal teardown rather than a connection failure.
			if (dtls != null) {
				dtls.setExpectedShutdown(true);
			}
			if (ice != null) {
				ice.setExpectedShutdown(true);
			}
			if (gatherer != null) {
				gatherer.setExpectedShutdown(true);
			}
			// Only the topmost existing layer is stopped: a stopped DTLS transport leads through
			// processDtlsTransportStateChange to closing ICE, and a closed ICE transport leads
			// through shutDownIceTransport to stopping the gatherer.
			if (dtls != null) {
				dtls.stop();
			} else if (ice != null) {
				ice.close();
			} else if (gatherer != null) {
				gatherer.stop();
			}
		}
	}

	/**
	 * Removes one value from the list under key and drops the key when the list becomes empty or
	 * is null.
	 */
	private <T> void removeFromListMap(HashMap<String, ArrayList<T>> map, String key, T value) {
		synchronized (lock) {
			Holder<ArrayList<T>> holder = new Holder<ArrayList<T>>(null);
			boolean found = MapUtil.getIfPresent(map, key, holder);
			ArrayList<T> list = holder.getValue();
			if (found) {
				if (list != null) {
					list.remove(value);
				}
				if (list == null || ListUtils.size(list) == 0) {
					MapUtil.remove(map, key);
				}
			}
		}
	}

	/**
	 * Records the stream's cores and adds the stream to the ICE and, when DTLS is enabled, DTLS
	 * stream lists of each core. Media streams also hand their SRTP protection profiles to DTLS so
	 * the handshake can negotiate one.
	 */
	private ErrorInfo doAssignCoreTransports(Element stream, CoreTransport rtpCore, CoreTransport rtcpCore) {
		try {
			stream.setRtpCore(rtpCore);
			addToListMap(iceStreams, rtpCore.getIceTransport().getTransportId(), stream);
			// A DTLS-enabled stream on a core built without DTLS throws here, because getDtls()
			// returns null; the catch turns that into a connection failure.
			if (stream.isDtlsEnabled()) {
				addToListMap(dtlsStreams, rtpCore.getDtls().getId(), stream);
				CoreDtlsTransport dtls = rtpCore.getDtls();
				if (dtls != null && stream instanceof MediaStream2) {
					dtls.setSrtpProfiles(stream.getSrtpProfiles());
				}
			}
			if (rtcpCore != null) {
				stream.setRtcpCore(rtcpCore);
				addToListMap(iceStreams, rtcpCore.getIceTransport().getTransportId(), stream);
				if (stream.isDtlsEnabled()) {
					addToListMap(dtlsStreams, rtcpCore.getDtls().getId(), stream);
					CoreDtlsTransport dtls = rtcpCore.getDtls();
					if (dtls != null && stream instanceof MediaStream2) {
						dtls.setSrtpProfiles(stream.getSrtpProfiles());
					}
				}
			}
			return null;
		} catch (Exception e) {
			SctpLog.error(Messages.format("Could not assign core transport for stream {0}.", stream.getName()), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInternalError);
			info.setCause(e);
			failConnection(info, FailureSource.Unset, null);
			return info;
		}
	}

	/**
	 * Stored only; nothing shown here reads it.
	 */
	private void setBundlePolicy(BundlingPolicy value) {
		bundlePolicy = value;
	}

	/**
	 * Builds one RTP core and, unless muxed, an RTCP core, and registers both in every lookup map
	 * with their state and candidate handlers. Callers here always pass null gatherers, so a fresh
	 * gatherer is created each time.
	 */
	private ErrorInfo doBuildCoreTransport(Gatherer gatherer, Gatherer rtcpGatherer, Holder<CoreTransport> rtpCore, Holder<CoreTransport> rtcpCore, boolean rtcpMuxed, boolean useDtls) {
		try {
			// Outputs are cleared first, so callers never see values left over from the previous
			// loop iteration if this fails.
			rtpCore.setValue(null);
			rtcpCore.setValue(null);
			if (gatherer == null) {
				Gatherer newGatherer = new Gatherer(lock, timerQueue, createGatherOptions());
				ServerConfig options = newGatherer.getOptions();
				IceServer[] servers = options.getServers();
				TrafficScope policy = options.getResolver();
				String serverText;
				// The server list is used only for the log line; a server with a null URL is shown
				// as an empty string.
				if (servers != null && ArrayLengths.objectLength(servers) != 0) {
					String[] urls = new String[ArrayLengths.objectLength(servers)];
					for (int i = 0; i < ArrayLengths.objectLength(servers); i++) {
						String url = servers[i].getUrl();
						if (url == null) {
							url = "";
						}
						urls[i] = url;
					}
					serverText = Messages.concat(ArrayLengths.objectLength(urls) == 1 ? "server: " : "servers: ", Messages.join(", ", urls));
				} else {
					serverText = "no stun or turn servers";
				}
				// Policy text for the log: All, No host, and "Relay only" for any other value.
				String policyText = areEqual(policy, TrafficScope.All) ? "All" : areEqual(policy, TrafficScope.NoHost) ? "No host" : "Relay only";
				SctpLog.debug(Messages.format("Prepared Gatherer {0} with gather policy {1} and {2}.", newGatherer.getName(), policyText, serverText));
				IceTransport ice = new IceTransport(lock, timerQueue, createIceTransportOptions());
				ice.setNegotiationMode(getGatherPolicy());
				// Without DTLS the core is built with a null DTLS slot, which startCoreTransport
				// rejects if any stream on it wants DTLS.
				if (useDtls) {
					CoreDtlsTransport dtls = new CoreDtlsTransport(lock, ice, getDtlsCertificates(), cipherSuites, dtlsMinVersion, dtlsMaxVersion, dtlsDefaultVersion);
					rtpCore.setValue(new CoreTransport(lock, timerQueue, newGatherer, ice, dtls));
				} else {
					rtpCore.setValue(new CoreTransport(lock, timerQueue, newGatherer, ice, null));
				}
				// The gatherer is registered by name so the aggregate gathering state includes it.
				HashMap<String, Gatherer> gathererMap = gatherers;
				MapUtil.asMap(gathererMap);
				MapUtil.setEntry(gathererMap, rtpCore.getValue().getGatherer().getName(), rtpCore.getValue().getGatherer());
				rtpCore.getValue().getGatherer().removeStateListener(new Callback<Gatherer>() {
					@Override
					public void invoke(Gatherer gatherer) {
						processGathererStateChange(gatherer);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processGathererStateChange";
					}
				});
				rtpCore.getValue().getGatherer().addStateListener(new Callback<Gatherer>() {
					@Override
					public void invoke(Gatherer gatherer) {
						processGathererStateChange(gatherer);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processGathererStateChange";
					}
				});
				rtpCore.getValue().getGatherer().removeLocalCandidateListener(new Callback2<Gatherer, Candidate>() {
					@Override
					public void invoke(Gatherer source, Candidate candidate) {
						processNewLocalCandidate(source, candidate);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processNewLocalCandidate";
					}
				});
				rtpCore.getValue().getGatherer().addLocalCandidateListener(new Callback2<Gatherer, Candidate>() {
					@Override
					public void invoke(Gatherer source, Candidate candidate) {
						processNewLocalCandidate(source, candidate);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processNewLocalCandidate";
					}
				});
				// The RTCP core is derived from the RTP core and gets its own gatherer, registered
				// the same way.
				if (!rtcpMuxed) {
					if (useDtls) {
						rtcpCore.setValue(rtpCore.getValue().createRtcpCore(getDtlsCertificates(), cipherSuites, dtlsMinVersion, dtlsMaxVersion, dtlsDefaultVersion));
					} else {
						rtcpCore.setValue(rtpCore.getValue().createRtcpCore());
					}
					HashMap<String, Gatherer> rtcpGathererMap = gatherers;
					MapUtil.asMap(rtcpGathererMap);
					MapUtil.setEntry(rtcpGathererMap, rtcpCore.getValue().getGatherer().getName(), rtcpCore.getValue().getGatherer());
					rtcpCore.getValue().getGatherer().removeStateListener(new Callback<Gatherer>() {
						@Override
						public void invoke(Gatherer gatherer) {
							processGathererStateChange(gatherer);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processGathererStateChange";
						}
					});
					rtcpCore.getValue().getGatherer().addStateListener(new Callback<Gatherer>() {
						@Override
						public void invoke(Gatherer gatherer) {
							processGathererStateChange(gatherer);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processGathererStateChange";
						}
					});
					rtcpCore.getValue().getGatherer().removeLocalCandidateListener(new Callback2<Gatherer, Candidate>() {
						@Override
						public void invoke(Gatherer source, Candidate candidate) {
							processNewLocalCandidate(source, candidate);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processNewLocalCandidate";
						}
					});
					rtcpCore.getValue().getGatherer().addLocalCandidateListener(new Callback2<Gatherer, Candidate>() {
						@Override
						public void invoke(Gatherer source, Candidate candidate) {
							processNewLocalCandidate(source, candidate);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processNewLocalCandidate";
						}
					});
				}
			}
			// Registration of the RTP core: gatherer users, ICE maps, ICE handlers, then the DTLS
			// maps and handler.
			addToListMap(gathererStreams, rtpCore.getValue().getGatherer().getName(), rtpCore.getValue());
			HashMap<String, IceTransport> iceMap = iceTransports;
			MapUtil.asMap(iceMap);
			MapUtil.setEntry(iceMap, rtpCore.getValue().getIceTransport().getTransportId(), rtpCore.getValue().getIceTransport());
			HashMap<String, CoreTransport> coreMap = iceTransportStreams;
			MapUtil.asMap(coreMap);
			MapUtil.setEntry(coreMap, rtpCore.getValue().getIceTransport().getTransportId(), rtpCore.getValue());
			rtpCore.getValue().getIceTransport().removeStateListener(new Callback<IceTransport>() {
				@Override
				public void invoke(IceTransport iceTransport) {
					processIceTransportStateChange(iceTransport);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.processIceTransportStateChange";
				}
			});
			rtpCore.getValue().getIceTransport().addStateListener(new Callback<IceTransport>() {
				@Override
				public void invoke(IceTransport iceTransport) {
					processIceTransportStateChange(iceTransport);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.processIceTransportStateChange";
				}
			});
			rtpCore.getValue().getIceTransport().removeCandidatePairListener(new Callback2<IceTransport, CandidatePair>() {
				@Override
				public void invoke(IceTransport iceTransport, CandidatePair activeCandidatePair) {
					processActiveCandidatePairChange(iceTransport, activeCandidatePair);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.processActiveCandidatePairChange";
				}
			});
			rtpCore.getValue().getIceTransport().addCandidatePairListener(new Callback2<IceTransport, CandidatePair>() {
				@Override
				public void invoke(IceTransport iceTransport, CandidatePair activeCandidatePair) {
					processActiveCandidatePairChange(iceTransport, activeCandidatePair);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.processActiveCandidatePairChange";
				}
			});
			if (useDtls) {
				HashMap<String, CoreDtlsTransport> dtlsMap = dtlsTransports;
				MapUtil.asMap(dtlsMap);
				MapUtil.setEntry(dtlsMap, rtpCore.getValue().getDtls().getId(), rtpCore.getValue().getDtls());
				HashMap<String, CoreTransport> dtlsCoreMap = dtlsTransportStreams;
				MapUtil.asMap(dtlsCoreMap);
				MapUtil.setEntry(dtlsCoreMap, rtpCore.getValue().getDtls().getId(), rtpCore.getValue());
				rtpCore.getValue().getDtls().removeStateListener(new Callback<CoreDtlsTransport>() {
					@Override
					public void invoke(CoreDtlsTransport dtls) {
						processDtlsTransportStateChange(dtls);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processDtlsTransportStateChange";
					}
				});
				rtpCore.getValue().getDtls().addStateListener(new Callback<CoreDtlsTransport>() {
					@Override
					public void invoke(CoreDtlsTransport dtls) {
						processDtlsTransportStateChange(dtls);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processDtlsTransportStateChange";
					}
				});
			}
			// RTP cores go to coreTransports, whose gatherers startInternalTransports starts; RTCP
			// cores go to coreTransportsStarted.
			coreTransports.add(rtpCore.getValue());
			if (rtcpCore.getValue() != null) {
				addToListMap(gathererStreams, rtcpCore.getValue().getGatherer().getName(), rtcpCore.getValue());
				HashMap<String, IceTransport> rtcpIceMap = iceTransports;
				MapUtil.asMap(rtcpIceMap);
				MapUtil.setEntry(rtcpIceMap, rtcpCore.getValue().getIceTransport().getTransportId(), rtcpCore.getValue().getIceTransport());
				HashMap<String, CoreTransport> rtcpCoreMap = iceTransportStreams;
				MapUtil.asMap(rtcpCoreMap);
				MapUtil.setEntry(rtcpCoreMap, rtcpCore.getValue().getIceTransport().getTransportId(), rtcpCore.getValue());
				rtcpCore.getValue().getIceTransport().removeStateListener(new Callback<IceTransport>() {
					@Override
					public void invoke(IceTransport iceTransport) {
						processIceTransportStateChange(iceTransport);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processIceTransportStateChange";
					}
				});
				rtcpCore.getValue().getIceTransport().addStateListener(new Callback<IceTransport>() {
					@Override
					public void invoke(IceTransport iceTransport) {
						processIceTransportStateChange(iceTransport);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processIceTransportStateChange";
					}
				});
				rtcpCore.getValue().getIceTransport().removeCandidatePairListener(new Callback2<IceTransport, CandidatePair>() {
					@Override
					public void invoke(IceTransport iceTransport, CandidatePair activeCandidatePair) {
						processActiveCandidatePairChange(iceTransport, activeCandidatePair);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processActiveCandidatePairChange";
					}
				});
				rtcpCore.getValue().getIceTransport().addCandidatePairListener(new Callback2<IceTransport, CandidatePair>() {
					@Override
					public void invoke(IceTransport iceTransport, CandidatePair activeCandidatePair) {
						processActiveCandidatePairChange(iceTransport, activeCandidatePair);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processActiveCandidatePairChange";
					}
				});
				if (useDtls) {
					HashMap<String, CoreDtlsTransport> rtcpDtlsMap = dtlsTransports;
					MapUtil.asMap(rtcpDtlsMap);
					MapUtil.setEntry(rtcpDtlsMap, rtcpCore.getValue().getDtls().getId(), rtcpCore.getValue().getDtls());
					HashMap<String, CoreTransport> rtcpDtlsCoreMap = dtlsTransportStreams;
					MapUtil.asMap(rtcpDtlsCoreMap);
					MapUtil.setEntry(rtcpDtlsCoreMap, rtcpCore.getValue().getDtls().getId(), rtcpCore.getValue());
					rtcpCore.getValue().getDtls().removeStateListener(new Callback<CoreDtlsTransport>() {
						@Override
						public void invoke(CoreDtlsTransport dtls) {
							processDtlsTransportStateChange(dtls);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processDtlsTransportStateChange";
						}
					});
					rtcpCore.getValue().getDtls().addStateListener(new Callback<CoreDtlsTransport>() {
						@Override
						public void invoke(CoreDtlsTransport dtls) {
							processDtlsTransportStateChange(dtls);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processDtlsTransportStateChange";
						}
					});
				}
				coreTransportsStarted.add(rtcpCore.getValue());
			}
			return null;
		} catch (Exception e) {
			// Failure clears the registries for the whole connection, not only for this core, so
			// cores built earlier in the same pass are forgotten as well.
			rtpCore.setValue(null);
			rtcpCore.setValue(null);
			gatherers.clear();
			coreTransports.clear();
			coreTransportsStarted.clear();
			iceTransportStreams.clear();
			dtlsTransportStreams.clear();
			dtlsTransports.clear();
			iceTransports.clear();
			SctpLog.error(Messages.format("Could not build core transport for connection {0}.", getName()), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInternalError);
			info.setCause(e);
			return info;
		}
	}

	/**
	 * Stores a local description as is. A remote one is accepted only if it keeps the current
	 * session id and raises the version. Once both sides are set, the core transports are started.
	 */
	private void updateSessionIds(SessionDescription description, boolean isLocal) {
		boolean apply = true;
		if (isLocal) {
			localDescription = description;
		} else {
			SessionDescription current = remoteDescription;
			long currentId;
			if (current == null) {
				currentId = -1L;
			} else {
				currentId = current.getSessionId();
			}
			long newId;
			if (description.getSessionMessage() == null) {
				newId = -1L;
			} else {
				newId = description.getSessionId();
			}
			long newVersion;
			if (description.getSessionMessage() == null) {
				newVersion = -1L;
			} else {
				newVersion = description.getSessionVersion();
			}
			long currentVersion;
			if (current == null) {
				currentVersion = -1L;
			} else {
				currentVersion = current.getSessionVersion();
			}
			// For example, with a current remote description of id 5 and version 2, a new one with
			// id 5 and version 3 replaces it, version 2 is discarded as stale, and id 7 is
			// refused. With no current description, both values are -1, so any version of 0 or
			// more is accepted.
			if (currentId != -1L && currentId != newId) {
				SctpLog.info("Sdp session Id changed in remote descriotion. Cannot renegotiate.");
				apply = false;
			} else if (newVersion > currentVersion) {
				remoteDescription = description;
			} else {
				SctpLog.debug(Messages.format("Received SDP message with Id {0} and version {1}, but existing remote description has version {2}. Discarding stale received description.",
						LongUtil.toText(newId), LongUtil.toText(newVersion), LongUtil.toText(currentVersion)));
				apply = false;
			}
		}
		// startCoreTransports itself does nothing outside Initializing, so repeated descriptions
		// do not restart ICE.
		if (apply && localDescription != null && getRemoteDescription() != null) {
			startCoreTransports();
		}
	}

	/**
	 * Builds one RTP core per stream, ordered audio, then video, then data, plus RTCP cores for
	 * media when multiplexing is not required. It then wires each stream's architecture and gives
	 * encrypted streams fresh DTLS parameters.
	 */
	private ErrorInfo doPrepareInternalTransports() {
		try {
			ArrayList<AudioSession> audioList = getStreamsOfType(MediaType.Audio);
			AudioSession[] audio = audioList.toArray(new AudioSession[0]);
			VideoSession[] video = this.<VideoSession> getStreamsOfType(MediaType.Video).toArray(new VideoSession[0]);
			DataStream[] data = this.<DataStream> getStreamsOfType(MediaType.Application).toArray(new DataStream[0]);
			// The core count is the sum of the typed stream lists; the second loop assumes this
			// equals the total stream count.
			int coreCount = ArrayLengths.objectLength(audio) + ArrayLengths.objectLength(video) + ArrayLengths.objectLength(data);
			// RTCP cores exist only for audio and video and only when the policy is not Required.
			int rtcpCoreCount = !areEqual(getRtcpMuxPolicy(), NegotiationMode2.Required) ? ArrayLengths.objectLength(video) + ArrayLengths.objectLength(audio) : 0;
			CoreTransport[] rtpCores = new CoreTransport[coreCount];
			CoreTransport[] rtcpCores = new CoreTransport[rtcpCoreCount];
			Element[] streams = getStreams();
			boolean useDtls = false;
			// useDtls ends true if any stream has DTLS enabled, and then every core gets a DTLS
			// transport.
			for (Element stream : streams) {
				if (!useDtls && !stream.isDtlsEnabled()) {
					useDtls = false;
				} else {
					useDtls = true;
				}
			}
			CoreTransport rtpCore = null;
			CoreTransport rtcpCore = null;
			// Example: 1 audio, 1 video, 1 data stream and a Negotiated policy give 3 RTP cores
			// and 2 RTCP slots. Indexes 0 and 1 (audio, video) get RTCP cores, and index 2 (data)
			// is muxed.
			for (int i = 0; i < ArrayLengths.objectLength(rtpCores); i++) {
				// streams beyond the RTCP core count share one component
				boolean rtcpMuxed = i > ArrayLengths.objectLength(rtcpCores) - 1;
				Holder<CoreTransport> rtpHolder = new Holder<CoreTransport>(rtpCore);
				Holder<CoreTransport> rtcpHolder = new Holder<CoreTransport>(rtcpCore);
				ErrorInfo error = buildCoreTransport(null, null, rtpHolder, rtcpHolder, rtcpMuxed, useDtls);
				rtpCore = rtpHolder.getValue();
				rtcpCore = rtcpHolder.getValue();
				if (error != null) {
					return error;
				}
				rtpCores[i] = rtpCore;
				if (!rtcpMuxed) {
					rtcpCores[i] = rtcpCore;
				}
			}
			// The index maps to audio first, then video, then data, matching the order of the core
			// arrays, so rtpCores[index] and rtcpCores[index] belong to the same stream.
			for (int index = 0; index < ArrayLengths.objectLength(getStreams()); index++) {
				CoreTransport rtcp;
				if (index < ArrayLengths.objectLength(rtcpCores)) {
					rtcp = rtcpCores[index];
				} else {
					rtcp = null;
				}
				ErrorInfo error;
				Element stream;
				if (index < ArrayLengths.objectLength(audio)) {
					error = buildMediaStreamArchitecture(audio[index], rtpCores[index], rtcp);
					stream = audio[index];
				} else if (index < ArrayLengths.objectLength(audio) + ArrayLengths.objectLength(video)) {
					int videoIndex = index - ArrayLengths.objectLength(audio);
					error = buildMediaStreamArchitecture(video[videoIndex], rtpCores[index], rtcp);
					stream = video[videoIndex];
				} else {
					int dataIndex = index - ArrayLengths.objectLength(audio) - ArrayLengths.objectLength(video);
					error = buildDataStreamArchitecture(data[dataIndex], rtpCores[index]);
					stream = data[dataIndex];
				}
				if (error != null) {
					return error;
				}
				// Each stream's transports are attached before it receives DTLS parameters.
				stream.attachTransports();
				if (!areEqual(stream.getEncryptionPolicy(), FeatureRequirement.Disabled)) {
					stream.setLocalDtlsParameters(new DtlsParameters(SetupRole.Auto, getDtlsFingerprints()));
				}
			}
			return null;
		} catch (Exception e) {
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			return info;
		}
	}

	/**
	 * Records the aggregate gathering state, notifies listeners on a change, then settles any
	 * pending description request. Complete resolves it by building the offer or answer; Failed,
	 * Closing and Closed reject it.
	 */
	private void setGatheringState(JobState state) {
		// The previous value is read before taking the lock.
		JobState previous = gatheringState;
		synchronized (lock) {
			if (!areEqual(gatheringState, state)) {
				gatheringState = state;
				Action notifier = stateChangeNotifier;
				if (notifier != null) {
					notifier.run();
				}
			}
		}
		// Promise handling runs outside the lock and only on an actual change.
		if (!areEqual(previous, state)) {
			if (areEqual(state, JobState.Complete)) {
				RejectedPromise<SessionDescription> promise = pendingPromise;
				if (promise != null) {
					// If both flags are set, an offer is built.
					if (offerRequested) {
						createDescription(promise, true);
					} else if (answerRequested) {
						createDescription(promise, false);
					}
					pendingPromise = null;
				}
			} else if (areEqual(state, JobState.Failed)) {
				RejectedPromise<SessionDescription> promise = pendingPromise;
				if (promise != null) {
					promise.reject(new Exception("Gathering failed."));
				}
				pendingPromise = null;
			} else if (areEqual(state, JobState.Closing) || areEqual(state, JobState.Closed)) {
				RejectedPromise<SessionDescription> promise = pendingPromise;
				if (promise != null) {
					promise.reject(new Exception("Gathering could not be completed because gathering on this connection was shutdown."));
				}
				pendingPromise = null;
			}
			// Both request flags are reset on every change, so a pending request cannot be
			// fulfilled twice.
			offerRequested = false;
			answerRequested = false;
		}
	}

	/**
	 * An ICE transport closing unexpectedly while the connection is active fails the connection.
	 * Otherwise the transport is dropped from iceTransports when its shutdown was expected, and
	 * the teardown continues to its gatherer.
	 */
	private void handleIceTransportClosed(IceTransport iceTransport) {
		if (!isClosedOrFailing() && !iceTransport.isExpectedShutdown()) {
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionTransportClosed);
			info.setCause(new Exception("IceTransport shut down unexpectedly. Connection will shut down."));
			failConnection(info, FailureSource.IceTransport, iceTransport.getTransportId());
		} else {
			if (iceTransport.isExpectedShutdown()) {
				MapUtil.remove(iceTransports, iceTransport.getTransportId());
			}
			shutDownIceTransport(iceTransport);
		}
	}

	/**
	 * Starts the layer above a newly connected ICE transport. With DTLS, it starts the DTLS
	 * handshake using the remote DTLS parameters. Without DTLS, it starts SRTP with SDES keys or
	 * without encryption, or fails on data streams.
	 */
	private void handleIceTransportConnected(IceTransport iceTransport) {
		FailureSource source = FailureSource.Unset;
		ErrorCode code = ErrorCode.ConnectionInternalError;
		String message = null;
		Holder<CoreTransport> coreHolder = new Holder<CoreTransport>(null);
		// The DTLS transport is found through the ICE id to core map; a missing core is treated as
		// having no DTLS.
		boolean coreFound = MapUtil.getIfPresent(iceTransportStreams, iceTransport.getTransportId(), coreHolder);
		CoreTransport core = coreHolder.getValue();
		CoreDtlsTransport dtls;
		if (coreFound && core != null) {
			dtls = core.getDtls();
		} else {
			dtls = null;
		}
		if (dtls != null) {
			Holder<ArrayList<Element>> streamsHolder = new Holder<ArrayList<Element>>(null);
			boolean streamsFound = MapUtil.getIfPresent(iceStreams, iceTransport.getTransportId(), streamsHolder);
			ArrayList<Element> streams = streamsHolder.getValue();
			DtlsParameters remoteParameters;
			// The remote DTLS parameters come from the first stream on this ICE transport; at
			// least one stream must be mapped to it.
			if (streamsFound && ListUtils.size(streams) >= 1) {
				ListUtil.ensureInitialized(streams);
				remoteParameters = streams.get(0).getRemoteDtlsParameters();
				if (remoteParameters == null) {
					message = Messages.format("Remote Dtls parameters are not set for connection {0}. Connection will shut down.", getName());
					source = FailureSource.DtlsTransport;
				}
			} else {
				message = Messages.format("Core transport cannot start because there are no streams associated with core transport.", new Object[0]);
				remoteParameters = null;
			}
			// DTLS start errors are kept as message and source, and reported once through
			// failConnection at the end.
			if (message == null) {
				try {
					dtls.start(remoteParameters);
				} catch (Exception e) {
					code = ErrorCode.ConnectionTransportStartError;
					message = e.getMessage();
					source = FailureSource.DtlsTransport;
				}
			}
		} else {
			Holder<ArrayList<Element>> streamsHolder = new Holder<ArrayList<Element>>(null);
			boolean streamsFound = MapUtil.getIfPresent(iceStreams, iceTransport.getTransportId(), streamsHolder);
			ArrayList<Element> streams = streamsHolder.getValue();
			if (streamsFound) {
				SctpLog.debug(Messages.format("Ice transport {0} connected. Starting remaining transports on associated streams.", iceTransport.getTransportId()));
				for (Element stream : streams) {
					// Without DTLS, only audio and video can continue. The first data or unknown
					// stream fails the connection and stops the loop.
					if (!areEqual(stream.getMediaType(), MediaType.Audio) && !areEqual(stream.getMediaType(), MediaType.Video)) {
						if (areEqual(stream.getMediaType(), MediaType.Application)) {
							ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
							info.setCause(new Exception(Messages.format("Data streams must use DTLS, but no DTLS transport has been prepared.", stream.getMediaType().toString())));
							failConnection(info, FailureSource.DtlsTransport, Messages.EMPTY);
						} else {
							ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
							info.setCause(new Exception(Messages.format("Unsupported data stream type {0}.", stream.getMediaType().toString())));
							failConnection(info, FailureSource.DtlsTransport, Messages.EMPTY);
						}
						return;
					}
					// Separate RTCP components behave as in the DTLS case: media starts on the
					// event that finds both ICE transports connected.
					CoreTransport rtcpCore = stream.getRtcpCore();
					CoreTransport rtpCore = stream.getRtpCore();
					// wait until both components are connected
					if (stream.getRtcpCore() != null && (!areEqual(rtpCore.getIceTransport().getState(), TransportState.Connected) || !areEqual(rtcpCore.getIceTransport().getState(), TransportState.Connected))) {
						continue;
					}
					// Only the first crypto attribute on each side is used. The profile comes from
					// the stream's first SRTP protection profile, or Null when it has none.
					CryptoAttribute localCrypto;
					if (stream.getLocalCryptoAttributes() != null && ArrayLengths.objectLength(stream.getLocalCryptoAttributes()) != 0) {
						localCrypto = stream.getLocalCryptoAttributes()[0];
					} else {
						localCrypto = null;
					}
					CryptoAttribute remoteCrypto;
					if (stream.getRemoteCryptoAttributes() != null && ArrayLengths.objectLength(stream.getRemoteCryptoAttributes()) != 0) {
						remoteCrypto = stream.getRemoteCryptoAttributes()[0];
					} else {
						remoteCrypto = null;
					}
					if (localCrypto != null && remoteCrypto != null) {
						// SDES keys come from the crypto attributes
						DataBuffer localKey = localCrypto.getMasterKey();
						DataBuffer remoteKey = remoteCrypto.getMasterKey();
						DataBuffer localSalt = localCrypto.getMasterSalt();
						DataBuffer remoteSalt = remoteCrypto.getMasterSalt();
						EncryptionMode[] profiles = stream.getSrtpProfiles();
						startStreamTransports(stream, SrtpProfiles.fromProtectionProfile(profiles != null && ArrayLengths.objectLength(profiles) > 0 ? profiles[0] : EncryptionMode.Null), localKey, localSalt, remoteKey, remoteSalt);
						continue;
					}
					// No usable SDES pair but a non-Null SRTP profile: the message names which
					// side is missing, and the connection is failed.
					if (!areEqual(stream.getSrtpProfile(), EncryptionMode.Null)) {
						String missing = localCrypto == null && remoteCrypto == null ? "local and remote" : localCrypto == null ? "local" : "remote";
						ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
						info.setCause(new Exception(Messages.format("SDES is in use for stream {0} of type {1}. But {2} attributes are missing",
								stream.getName(), stream.getMediaType().toString(), missing)));
						failConnection(info, FailureSource.SrtpTransport, Messages.EMPTY);
						return;
					}
					// Neither SDES nor a Null SRTP profile: media starts unencrypted with profile
					// 0 and no keys.
					startStreamTransports(stream, 0, null, null, null, null);
				}
			}
		}
		// The failing transport id is the DTLS id only when a source was set and a DTLS transport
		// exists; otherwise it is empty.
		if (message != null) {
			ErrorInfo info = new ErrorInfo(code);
			info.setCause(new Exception(message));
			failConnection(info, source, !areEqual(source, FailureSource.Unset) && dtls != null ? dtls.getId() : Messages.EMPTY);
		}
	}

	/**
	 * Disconnection is only logged; the connection stays up until the ICE transport reports Closed
	 * or Failed.
	 */
	private void handleIceTransportDisconnected(IceTransport iceTransport) {
		if (!isClosedOrFailing()) {
			SctpLog.debug(Messages.format("Connectivity currently not available with peer for connection {0}.", getName()));
		}
	}

	/**
	 * Stored only, then read by startCoreTransport when each ICE transport starts.
	 */
	private void setIceRole(IceRole value) {
		iceRole = value;
	}

	/**
	 * Returns false and does nothing once the connection is Closed, Failing or Failed. A Stopped
	 * transport is unregistered, and a Failed one fails the connection.
	 */
	private boolean handleMediaTransportState(BaseTransport media) {
		synchronized (lock) {
			if (areEqual(getState(), ConnectionState3.Closed) || areEqual(getState(), ConnectionState3.Failing) || areEqual(getState(), ConnectionState3.Failed)) {
				return false;
			}
		}
		if (areEqual(media.getState(), ComponentState.Stopped)) {
			shutDownMediaTransport(media);
		} else if (areEqual(media.getState(), ComponentState.Failed)) {
			failConnection(new ErrorInfo(ErrorCode.MediaTransportFailed), FailureSource.MediaTransport, media.getId());
		}
		return true;
	}

	/**
	 * Stops a gatherer only when no core still uses it, and then returns true. It returns false
	 * while users remain, and true after an exception as well, since that case fails the
	 * connection.
	 */
	private boolean doStopGatherer(Gatherer gatherer) {
		try {
			Holder<ArrayList<CoreTransport>> holder = new Holder<ArrayList<CoreTransport>>(null);
			boolean found = MapUtil.getIfPresent(gathererStreams, gatherer.getName(), holder);
			ArrayList<CoreTransport> cores = holder.getValue();
			// For example, an RTP gatherer still listed for one core is left running, and the log
			// reports 1 user.
			if (found && ListUtils.size(cores) > 0) {
				SctpLog.debug(Messages.format("A request to stop gatherer {0} has been made; however, {1} transports still use it.", gatherer.getName(),
						IntegerUtil.toText(ListUtils.size(cores))));
				return false;
			}
			SctpLog.debug(Messages.format("Shutting down gatherer {0}.", gatherer.getName()));
			gatherer.stop();
		} catch (Exception e) {
			SctpLog.error(Messages.format("No Gatherer transport found for Core Transport while shutting down. Will attempt to close all remaining inner transports.", new Object[0]), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			failConnection(info, FailureSource.Gatherer, gatherer.getName());
		}
		return true;
	}

	/**
	 * Timer callback scheduled from startTimers: if the connection is still Initializing or
	 * Connecting when it fires, connectivity was never established, and the connection is failed.
	 */
	private void establishConnectionTimeout(Endpoint timer) {
		synchronized (lock) {
			if (areEqual(getState(), ConnectionState3.Connecting) || areEqual(getState(), ConnectionState3.Initializing)) {
				failConnection(new ErrorInfo(ErrorCode.ConnectionNotEstablished,
						new Exception("Could not establish connectivity with remote peer. Shutting down connection.")),
						FailureSource.Unset, "");
			}
		}
	}

	/**
	 * Reads the aggregate state under the lock because it changes from gatherer callbacks.
	 */
	private JobState getGatheringState() {
		synchronized (lock) {
			return gatheringState;
		}
	}

	/**
	 * Gathers the current connection settings into options for a new gatherer; the remote token
	 * list becomes its block list and the local one its allow list.
	 */
	private ServerConfig createGatherOptions() {
		ServerConfig options = new ServerConfig(getCandidatePolicy(), getIceServers(), getIceOptions(), getAddressFamilies(), getGatherIntervalMillis(), getTimeoutMillis(), getGatherAttempts(), getMaxRetries());
		options.setBlockList(getRemoteSdpTokens());
		options.setAllowList(getLocalSdpTokens());
		return options;
	}

	/**
	 * Runs at most once per failure: if the connection is not already closing or failing, it
	 * stores the error, moves to Failing and tears down every transport. verifyGatherersDown later
	 * moves it to Failed.
	 */
	private void failConnection(ErrorInfo error, FailureSource source, String id) {
		synchronized (lock) {
			if (!isClosedOrFailing()) {
				setError(error);
				setState(ConnectionState3.Failing);
				SctpLog.info(Messages.format("Error encountered: {0} Causing transport: {1}. Connection will shut down.", error.describe(),
						source.toString()));
				shutDownAllTransports();
			}
		}
	}

	/**
	 * Tears everything down from the top: for each stream, the data or media transports with their
	 * handlers detached first, so their stop events are not handled, then each core's DTLS, ICE
	 * and gatherer. A verifyGatherersDown check is scheduled per stream to finish the failure.
	 */
	private void shutDownAllTransports() {
		for (Element stream : getStreams()) {
			if (areEqual(stream.getMediaType(), MediaType.Application)) {
				DataStream dataStream = (DataStream) stream;
				ReliableTransport reliable = dataStream.getReliableTransport();
				if (reliable != null) {
					reliable.removeStateListener(new Callback<ReliableTransport>() {
						@Override
						public void invoke(ReliableTransport transport) {
							processReliableDataTransportStateChange(transport);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processReliableDataTransportStateChange";
						}
					});
					reliable.stop();
				}
				SctpTransport sctp = dataStream.getSctpTransport();
				if (sctp != null) {
					sctp.removeStateListener(new Callback<SctpTransport>() {
						@Override
						public void invoke(SctpTransport sctp) {
							processSctpTransportStateChange(sctp);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processSctpTransportStateChange";
						}
					});
					sctp.stop();
				}
			} else if (areEqual(stream.getMediaType(), MediaType.Audio)) {
				AudioSession audio = (AudioSession) stream;
				audio.setClosing(true);
				audio.stopMedia();
				RtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> rtp = audio.getFrameSink();
				if (rtp != null) {
					rtp.removeStateListener(new Callback<BaseTransport>() {
						@Override
						public void invoke(BaseTransport media) {
							processMediaTransportStateChange(media);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processMediaTransportStateChange";
						}
					});
					rtp.stop();
					SrtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> srtp = rtp.getSrtpTransport();
					if (srtp != null) {
						srtp.removeStateListener(new Callback<BaseTransport>() {
							@Override
							public void invoke(BaseTransport media) {
								processMediaTransportStateChange(media);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processMediaTransportStateChange";
							}
						});
						srtp.stop();
						SrtpListener listener = srtp.getListener();
						if (listener != null) {
							listener.removeStateHandler(new Callback<SrtpListener>() {
								@Override
								public void invoke(SrtpListener listener) {
									processSrtpListenerStateChange(listener);
								}

								@Override
								public String getName() {
									return "fm.icelink.Connection.processSrtpListenerStateChange";
								}
							});
							listener.stop();
						}
					}
				}
			} else if (areEqual(stream.getMediaType(), MediaType.Video)) {
				VideoSession video = (VideoSession) stream;
				video.setClosing(true);
				video.stopMedia();
				RtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> rtp = video.getFrameSink();
				if (rtp != null) {
					rtp.removeStateListener(new Callback<BaseTransport>() {
						@Override
						public void invoke(BaseTransport media) {
							processMediaTransportStateChange(media);
						}

						@Override
						public String getName() {
							return "fm.icelink.Connection.processMediaTransportStateChange";
						}
					});
					rtp.stop();
					SrtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> srtp = rtp.getSrtpTransport();
					if (srtp != null) {
						srtp.removeStateListener(new Callback<BaseTransport>() {
							@Override
							public void invoke(BaseTransport media) {
								processMediaTransportStateChange(media);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processMediaTransportStateChange";
							}
						});
						srtp.stop();
						SrtpListener listener = srtp.getListener();
						if (listener != null) {
							listener.removeStateHandler(new Callback<SrtpListener>() {
								@Override
								public void invoke(SrtpListener listener) {
									processSrtpListenerStateChange(listener);
								}

								@Override
								public String getName() {
									return "fm.icelink.Connection.processSrtpListenerStateChange";
								}
							});
							listener.stop();
						}
					}
				}
			}
			// Core layers are stopped top to bottom. ICE and DTLS handlers are detached, but
			// gatherer state handlers are not, so gatherer Closed events still reach
			// processGathererStateChange.
			CoreTransport rtpCore = stream.getRtpCore();
			CoreTransport rtcpCore = stream.getRtcpCore();
			if (rtpCore != null) {
				CoreTransport[] cores;
				if (rtcpCore == null) {
					cores = new CoreTransport[] { rtpCore };
				} else {
					cores = new CoreTransport[] { rtpCore, rtcpCore };
				}
				for (CoreTransport core : cores) {
					CoreDtlsTransport dtls = core.getDtls();
					if (dtls != null) {
						dtls.removeStateListener(new Callback<CoreDtlsTransport>() {
							@Override
							public void invoke(CoreDtlsTransport dtls) {
								processDtlsTransportStateChange(dtls);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processDtlsTransportStateChange";
							}
						});
						dtls.stop();
					}
					IceTransport ice = core.getIceTransport();
					if (ice != null) {
						ice.removeStateListener(new Callback<IceTransport>() {
							@Override
							public void invoke(IceTransport iceTransport) {
								processIceTransportStateChange(iceTransport);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processIceTransportStateChange";
							}
						});
						ice.removeCandidatePairListener(new Callback2<IceTransport, CandidatePair>() {
							@Override
							public void invoke(IceTransport iceTransport, CandidatePair activeCandidatePair) {
								processActiveCandidatePairChange(iceTransport, activeCandidatePair);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processActiveCandidatePairChange";
							}
						});
						ice.close();
					}
					Gatherer gatherer = core.getGatherer();
					if (gatherer != null) {
						gatherer.removeLocalCandidateListener(new Callback2<Gatherer, Candidate>() {
							@Override
							public void invoke(Gatherer source, Candidate candidate) {
								processNewLocalCandidate(source, candidate);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processNewLocalCandidate";
							}
						});
						gatherer.stop();
					}
				}
			}
			// A timer is scheduled once per stream; gathererVerifyTimer keeps only the last.
			Endpoint timer = gathererVerifyTimer = new Endpoint(new Callback<Endpoint>() {
				@Override
				public void invoke(Endpoint timer) {
					verifyGatherersDown(timer);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.verifyGatherersDown";
				}
			}, 5000, Endpoint.unsetValue(), Endpoint.unsetValue(), 1);
			timerQueue.schedule(timer);
		}
	}

	/**
	 * Starts the media layers of one audio or video stream with the given SRTP profile and keys:
	 * it registers frame and control handlers on the session, applies transport settings,
	 * configures SRTP, then starts the listener, SRTP transport and frame sink in that order.
	 */
	private void startStreamTransports(Element stream, int profile, DataBuffer localKey, DataBuffer localSalt, DataBuffer remoteKey, DataBuffer remoteSalt) {
		CipherSuiteConfig local = new CipherSuiteConfig(profile, localKey, localSalt);
		CipherSuiteConfig remote = new CipherSuiteConfig(profile, remoteKey, remoteSalt);
		if (areEqual(stream.getMediaType(), MediaType.Video)) {
			final VideoSession video = (VideoSession) stream;
			video.getFrameSink().addFrameHandler(new Callback<VideoFrame2>() {
				@Override
				public void invoke(VideoFrame2 frame) {
					video.receiveFrame(frame);
				}

				@Override
				public String getName() {
					return "fm.icelink.MediaStream<fm.icelink.IVideoOutput,fm.icelink.IVideoOutputCollection,fm.icelink.IVideoInput,fm.icelink.IVideoInputCollection,fm.icelink.VideoFrame,fm.icelink.VideoBuffer,fm.icelink.VideoBufferCollection,fm.icelink.VideoFormat,fm.icelink.VideoFormatCollection>.receiveFrame";
				}
			});
			video.getFrameSink().addControlHandler(new Callback<BufferedPacket[]>() {
				@Override
				public void invoke(BufferedPacket[] packets) {
					video.receiveControlFrames(packets);
				}

				@Override
				public String getName() {
					return "fm.icelink.MediaStream<fm.icelink.IVideoOutput,fm.icelink.IVideoOutputCollection,fm.icelink.IVideoInput,fm.icelink.IVideoInputCollection,fm.icelink.VideoFrame,fm.icelink.VideoBuffer,fm.icelink.VideoBufferCollection,fm.icelink.VideoFormat,fm.icelink.VideoFormatCollection>.receiveControlFrames";
				}
			});
			// The frame sink and its SRTP transport share the session's transport settings.
			video.getFrameSink().setTransportSettings(video.getTransportSettings());
			video.getFrameSink().getSrtpTransport().setTransportSettings(video.getTransportSettings());
			// SRTP is configured before anything starts, so no packet is processed without keys.
			video.getFrameSink().getSrtpTransport().configure(local, remote);
			video.getFrameSink().getSrtpTransport().getListener().start();
			video.getFrameSink().getSrtpTransport().start();
			video.getFrameSink().start();
		} else if (areEqual(stream.getMediaType(), MediaType.Audio)) {
			final AudioSession audio = (AudioSession) stream;
			audio.getFrameSink().addFrameHandler(new Callback<AudioBuffer>() {
				@Override
				public void invoke(AudioBuffer frame) {
					audio.receiveFrame(frame);
				}

				@Override
				public String getName() {
					return "fm.icelink.MediaStream<fm.icelink.IAudioOutput,fm.icelink.IAudioOutputCollection,fm.icelink.IAudioInput,fm.icelink.IAudioInputCollection,fm.icelink.AudioFrame,fm.icelink.AudioBuffer,fm.icelink.AudioBufferCollection,fm.icelink.AudioFormat,fm.icelink.AudioFormatCollection>.receiveFrame";
				}
			});
			audio.getFrameSink().addControlHandler(new Callback<BufferedPacket[]>() {
				@Override
				public void invoke(BufferedPacket[] packets) {
					audio.receiveControlFrames(packets);
				}

				@Override
				public String getName() {
					return "fm.icelink.MediaStream<fm.icelink.IAudioOutput,fm.icelink.IAudioOutputCollection,fm.icelink.IAudioInput,fm.icelink.IAudioInputCollection,fm.icelink.AudioFrame,fm.icelink.AudioBuffer,fm.icelink.AudioBufferCollection,fm.icelink.AudioFormat,fm.icelink.AudioFormatCollection>.receiveControlFrames";
				}
			});
			audio.getFrameSink().setTransportSettings(audio.getTransportSettings());
			audio.getFrameSink().getSrtpTransport().setTransportSettings(audio.getTransportSettings());
			audio.getFrameSink().getSrtpTransport().configure(local, remote);
			audio.getFrameSink().getSrtpTransport().getListener().start();
			audio.getFrameSink().getSrtpTransport().start();
			audio.getFrameSink().start();
		}
	}

	/**
	 * Starts ICE on one core. The core needs a gatherer and ICE transport, at least one stream, a
	 * DTLS transport if any of its streams wants DTLS, and remote ICE parameters. Every problem is
	 * returned as an error instead of thrown.
	 */
	private ErrorInfo startCoreTransport(CoreTransport core) {
		synchronized (lock) {
			Gatherer gatherer = core.getGatherer();
			IceTransport ice = core.getIceTransport();
			CoreDtlsTransport dtls = core.getDtls();
			if (gatherer != null && ice != null) {
				Holder<ArrayList<Element>> holder = new Holder<ArrayList<Element>>(null);
				boolean found = MapUtil.getIfPresent(iceStreams, ice.getTransportId(), holder);
				ArrayList<Element> streams = holder.getValue();
				if (found && ListUtils.size(streams) >= 1) {
					// A core built without DTLS can still serve streams that do not use DTLS.
					if (dtls == null) {
						boolean dtlsRequired = false;
						for (Element stream : streams) {
							if (stream.isDtlsEnabled()) {
								dtlsRequired = true;
							}
						}
						if (dtlsRequired) {
							ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInternalError);
							info.setCause(new Exception("Core transport not prepared prior to starting internal stream transports. Dtls transport is missing."));
							return info;
						}
					}
					ListUtil.ensureInitialized(streams);
					// The remote ICE credentials come from the first stream on this transport.
					IceCredentials remoteParameters = streams.get(0).getRemoteIceParameters();
					if (remoteParameters == null) {
						String message = Messages.format("Core transport cannot start because RemoteIceParameters for this connection are not set.", new Object[0]);
						ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInternalError);
						info.setCause(new Exception(message));
						return info;
					}
					try {
						// The ICE role and the connection's tie-breaker are passed here, so a role
						// change made before this point still takes effect.
						core.getIceTransport().start(gatherer, remoteParameters, getIceRole(), tieBreaker);
						return null;
					} catch (Exception e) {
						ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionTransportStartError);
						info.setCause(e);
						return info;
					}
				}
				String message = Messages.format("Core transport cannot start because there are no streams associated with core transport.", new Object[0]);
				ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInternalError);
				info.setCause(new Exception(message));
				return info;
			}
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInternalError);
			info.setCause(new Exception("Core transport not prepared prior to starting internal stream transports."));
			return info;
		}
	}

	/**
	 * Options for each new ICE transport, built from the current timeout settings.
	 */
	private SegmentRef createIceTransportOptions() {
		return new SegmentRef(SelectionMode.All, getTimeoutMillis(), getGatherTimeoutMillis());
	}

	/**
	 * Runs doStopGatherer under the connection lock.
	 */
	private boolean stopGatherer(Gatherer gatherer) {
		synchronized (lock) {
			return doStopGatherer(gatherer);
		}
	}

	/**
	 * Shuts down one core from its top layer. If DTLS is present it is stopped; when stop()
	 * returns false, shutDownDtlsTransport runs here directly. Otherwise ICE is closed, with
	 * shutDownIceTransport as the direct path when close() returns false.
	 */
	private void shutDownCoreTransport(CoreTransport core) {
		try {
			IceTransport ice = core.getIceTransport();
			CoreDtlsTransport dtls = core.getDtls();
			MapUtil.remove(iceStreams, ice.getTransportId());
			Holder<ArrayList<Element>> holder = new Holder<ArrayList<Element>>(null);
			boolean found = MapUtil.getIfPresent(iceStreams, ice.getTransportId(), holder);
			ArrayList<Element> streams = holder.getValue();
			if (found && ListUtils.size(streams) > 1) {
				SctpLog.debug(Messages.format("Request to shut down a core transport has been made; however, it is still in use by {0} streams. Waiting for these streams to shut down.",
						IntegerUtil.toText(ListUtils.size(streams))));
			} else if (dtls != null) {
				if (!dtls.stop()) {
					shutDownDtlsTransport(dtls);
				}
			} else if (!ice.close()) {
				shutDownIceTransport(ice);
			}
		} catch (Exception e) {
			SctpLog.error(Messages.format("Could not shut down Dtls transport. Will attempt to shut down ICE transport.", new Object[0]), e);
			ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
			info.setCause(e);
			failConnection(info, FailureSource.Unset, null);
		}
	}

	/**
	 * Derives one state from all gatherers. Any Gathering gives Gathering; all New, or no
	 * gatherers, gives New. Example: Complete and Closed give Complete, all Closed gives Closed,
	 * while New plus Complete sets nothing and leaves the state unchanged.
	 */
	private void updateGatheringState() {
		boolean allNew = true;
		boolean noneGatheringOrNew = true;
		boolean allClosed = true;
		boolean anyGathering = false;
		for (Iterator iterator = MapUtil.values(gatherers).iterator(); iterator.hasNext();) {
			Gatherer gatherer = (Gatherer) iterator.next();
			if (areEqual(gatherer.getState(), JobState.New)) {
				noneGatheringOrNew = false;
				allClosed = false;
			} else if (areEqual(gatherer.getState(), JobState.Gathering)) {
				anyGathering = true;
				allNew = false;
				noneGatheringOrNew = false;
				allClosed = false;
			} else if (areEqual(gatherer.getState(), JobState.Complete)) {
				allNew = false;
				allClosed = false;
			} else if (areEqual(gatherer.getState(), JobState.Closing) || areEqual(gatherer.getState(), JobState.Closed) || areEqual(gatherer.getState(), JobState.Failed)) {
				allNew = false;
			}
		}
		// The branches are tried in order, so an all-New map is reported as New before the other
		// tests are considered.
		if (allNew) {
			setGatheringState(JobState.New);
		} else if (anyGathering) {
			setGatheringState(JobState.Gathering);
		} else if (noneGatheringOrNew && !allClosed) {
			setGatheringState(JobState.Complete);
		} else if (allClosed) {
			setGatheringState(JobState.Closed);
		}
	}

	/**
	 * For streams that ended up without DTLS, removes the DTLS transport from their cores, then
	 * quietly stops each removed transport. It is marked as an expected shutdown and its handler
	 * detached, so its Closed event neither fails the connection nor starts a teardown.
	 */
	private void disableDtlsForStreams() {
		synchronized (lock) {
			ArrayList<CoreDtlsTransport> disabled = new ArrayList<CoreDtlsTransport>();
			for (Element stream : getStreams()) {
				if (!stream.isDtlsEnabled()) {
					SctpLog.debug(Messages.format("Dtls encryption is not supported for stream {0} of type {1}. Dtls transport will be disabled.",
							stream.getName(), areEqual(stream.getMediaType(), MediaType.Audio) ? "Audio" : areEqual(stream.getMediaType(), MediaType.Video) ? "Video" : "Data"));
					CoreTransport rtpCore = stream.getRtpCore();
					CoreTransport rtcpCore = stream.getRtcpCore();
					if (rtpCore != null) {
						CoreDtlsTransport dtls = rtpCore.getDtls();
						if (dtls != null) {
							disabled.add(dtls);
						}
						rtpCore.removeDtls();
					}
					if (rtcpCore != null) {
						CoreDtlsTransport dtls = rtcpCore.getDtls();
						if (dtls != null) {
							disabled.add(dtls);
						}
						rtcpCore.removeDtls();
					}
				}
			}
			// Transports are first collected, then stopped after the stream loop, so the stream
			// cores are all updated before any transport stops.
			for (CoreDtlsTransport dtls : disabled) {
				MapUtil.remove(dtlsStreams, dtls.getId());
				dtls.setExpectedShutdown(true);
				dtls.removeStateListener(new Callback<CoreDtlsTransport>() {
					@Override
					public void invoke(CoreDtlsTransport dtls) {
						processDtlsTransportStateChange(dtls);
					}

					@Override
					public String getName() {
						return "fm.icelink.Connection.processDtlsTransportStateChange";
					}
				});
				dtls.detach();
				dtls.stop();
			}
		}
	}

	/**
	 * Finishes a close or failure once every gatherer is down: stops the timer queue, forgets all
	 * cores, destroys the streams and moves Closing to Closed or Failing to Failed. It does
	 * nothing once the connection is already Closed or Failed.
	 */
	private void verifyGatherersDown(Endpoint timer) {
		synchronized (lock) {
			if (!areEqual(getState(), ConnectionState3.Failed) && !areEqual(getState(), ConnectionState3.Closed)) {
				HashMap<String, Gatherer> map = gatherers;
				boolean allDown = true;
				if (map != null) {
					for (String key : MapUtil.keySet(gatherers)) {
						HashMap<String, Gatherer> current = gatherers;
						MapUtil.asMap(current);
						Gatherer gatherer = current.get(key);
						// While the connection is Failing, every gatherer counts as down whatever
						// its state. Otherwise it counts as down only when Closed or Failed, and
						// each down gatherer has its handlers detached.
						if (!areEqual(gatherer.getState(), JobState.Closed) && !areEqual(gatherer.getState(), JobState.Failed) && !areEqual(getState(), ConnectionState3.Failing)) {
							allDown = false;
							continue;
						}
						gatherer.removeLocalCandidateListener(new Callback2<Gatherer, Candidate>() {
							@Override
							public void invoke(Gatherer source, Candidate candidate) {
								processNewLocalCandidate(source, candidate);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processNewLocalCandidate";
							}
						});
						gatherer.removeStateListener(new Callback<Gatherer>() {
							@Override
							public void invoke(Gatherer gatherer) {
								processGathererStateChange(gatherer);
							}

							@Override
							public String getName() {
								return "fm.icelink.Connection.processGathererStateChange";
							}
						});
					}
				}
				// If some gatherer is still up, nothing changes here; a later gatherer Closed
				// event while the connection is Closing or Failing schedules another check.
				if (allDown) {
					timerQueue.stop();
					coreTransports.clear();
					coreTransportsStarted.clear();
					Element[] streams = streamCollection.getValues();
					for (Element stream : streams) {
						stream.destroy();
					}
					if (areEqual(getState(), ConnectionState3.Closing)) {
						setState(ConnectionState3.Closed);
					} else if (areEqual(getState(), ConnectionState3.Failing)) {
						setState(ConnectionState3.Failed);
					}
					SctpLog.debug("Connection shut down.");
				}
			}
		}
	}

	@Override
	public Element[] getStreams() {
		return streamCollection.getValues();
	}

	/**
	 * Unchecked by type: the caller chooses TStream, and it must match what findByKind returns for
	 * that media type.
	 */
	public <TStream extends Element> ArrayList<TStream> getStreamsOfType(MediaType type) {
		return streamCollection.findByKind(type);
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public int getGatherIntervalMillis() {
		return gatherIntervalMillis;
	}

	public int getTimeoutMillis() {
		return timeoutMillis;
	}

	public int getGatherAttempts() {
		return gatherAttempts;
	}

	/**
	 * Routes a remote candidate to the ICE transport of the stream at its media index, picking the
	 * RTP core for component 1 and the RTCP core otherwise. A candidate for a component without a
	 * core, such as RTCP after multiplexing, is accepted and dropped, and the promise resolves to
	 * null.
	 */
	@Override
	protected void doAddRemoteCandidate(RejectedPromise<IceCandidate> promise, IceCandidate candidate) {
		int mediaIndex = candidate.getMediaIndex();
		CandidateAttribute attribute = candidate.getSdpCandidate();
		// Media indexes at or beyond the stream count are rejected by throwing.
		if (mediaIndex >= ArrayLengths.objectLength(getStreams())) {
			throw new RuntimeException(new Exception("Candidate received with invalid media index."));
		}
		Element stream = getStreams()[mediaIndex];
		CoreTransport core;
		if (attribute.getComponentId() == 1) {
			core = stream.getRtpCore();
		} else {
			core = stream.getRtcpCore();
		}
		if (core == null) {
			promise.resolve(null);
		} else {
			Candidate remoteCandidate = Candidate.fromAttribute(lock, attribute);
			IceTransport ice = core.getIceTransport();
			if (ice == null) {
				throw new RuntimeException(new Exception(Messages.format("Could not add SDP candidate '{0}' for {1} stream. No Ice transport has been prepared.",
						attribute.toString(), stream.getMediaType().toString(), IntegerUtil.toText(Integer.valueOf(attribute.getComponentId())))));
			}
			ice.addRemoteCandidate(remoteCandidate);
			promise.resolve(candidate);
		}
	}

	/**
	 * Without trickle, an answer waits for gathering to complete so it can contain all candidates;
	 * the pending promise is resolved by setGatheringState.
	 */
	@Override
	protected void doCreateAnswer(RejectedPromise<SessionDescription> promise) {
		synchronized (lock) {
			if (!isTrickleEnabled() && !areEqual(getGatheringState(), JobState.Complete)) {
				pendingPromise = promise;
				answerRequested = true;
			} else {
				createDescription(promise, false);
			}
		}
	}

	/**
	 * The first offer moves New to Initializing and builds the transports; later offers are
	 * allowed only while Connected. It returns false only when refused for the state, even if the
	 * transports then fail to build.
	 */
	@Override
	protected boolean doCreateOffer(RejectedPromise<SessionDescription> promise) {
		synchronized (lock) {
			if (areEqual(getState(), ConnectionState3.New)) {
				setState(ConnectionState3.Initializing);
			} else if (!areEqual(getState(), ConnectionState3.Connected)) {
				promise.reject(new Exception("SDP Renegotiation is only allowed when Connection is in the Connected state."));
				return false;
			}
			// Transports are built only when coreTransports is empty, so a renegotiation offer
			// reuses the existing cores.
			if (ListUtils.size(coreTransports) == 0 ? !tryStartInternalTransports() : false) {
				promise.reject(getError().getCause());
				pendingPromise = null;
				offerRequested = false;
				answerRequested = false;
			} else if (!isTrickleEnabled() && !areEqual(getGatheringState(), JobState.Complete)) {
				// Without trickle, the offer waits for gathering to complete; setGatheringState
				// builds it later.
				pendingPromise = promise;
				offerRequested = true;
			} else {
				pendingPromise = null;
				offerRequested = false;
				answerRequested = false;
				createDescription(promise, true);
			}
			return true;
		}
	}

	/**
	 * Sends every cached candidate in order, then empties the cache.
	 */
	@Override
	protected void doSendCachedLocalCandidates() {
		for (IceCandidate candidate : localCandidates) {
			notifyLocalCandidate(candidate);
		}
		localCandidates.clear();
	}

	/**
	 * Applies a local description under the lock; a local offer is refused while a remote offer is
	 * pending, and any exception rejects the promise.
	 */
	@Override
	protected void doSetLocalDescription(RejectedPromise<SessionDescription> promise, SessionDescription description) {
		try {
			synchronized (lock) {
				if (description.isOffer() && areEqual(getTransport(), DtlsTransport.HaveRemoteOffer)) {
					throw new RuntimeException(new Exception("Cannot set a local offer when we have a remote offer."));
				}
				applyDescription(description, true, promise);
			}
		} catch (Exception e) {
			promise.reject(e);
		}
	}

	/**
	 * Applies a remote description under the lock. A remote offer makes this side Controlled and
	 * builds the transports if needed, before the description is applied.
	 */
	@Override
	protected void doSetRemoteDescription(RejectedPromise<SessionDescription> promise, SessionDescription description) {
		try {
			synchronized (lock) {
				// The restart flag is copied from the connection, so after the first answer every
				// remote description is treated as a restart and may replace the existing one.
				description.setRestart(iceRestart);
				// Allowed states: New, which moves to Initializing; Initializing while no remote
				// description is set; and Connected. Anything else is refused.
				if (areEqual(getState(), ConnectionState3.New)) {
					setState(ConnectionState3.Initializing);
				} else if (!areEqual(getState(), ConnectionState3.Connected) && (!areEqual(getState(), ConnectionState3.Initializing) || remoteDescription != null)) {
					promise.reject(new Exception("SDP Renegotiation is only allowed when Connection is in the Connected state."));
					return;
				}
				// Without a restart, a second remote description is an error.
				if (!description.isRestart() && getRemoteDescription() != null) {
					throw new RuntimeException(new Exception("Remote description is already set."));
				}
				if (description.isOffer()) {
					setIceRole(IceRole.Controlled);
					if (ListUtils.size(coreTransports) == 0 ? !tryStartInternalTransports() : false) {
						promise.reject(getError() == null ? null : getError().getCause());
						return;
					}
					applyDescription(description, false, promise);
				} else {
					applyDescription(description, false, promise);
				}
			}
		} catch (Exception e) {
			promise.reject(e);
		}
	}

	/**
	 * Returns this instance; getThis() is called for any subclass behaviour before it.
	 */
	@Override
	protected AbstractConnection getInstance() {
		getThis();
		return this;
	}

	@Override
	public SessionDescription getRemoteDescription() {
		return remoteDescription;
	}

	/**
	 * Starts an orderly close. New and Failed connections move straight to Closed, and Failing is
	 * left to finish through failConnection. Otherwise the state becomes Closing and the top-level
	 * transports of each stream are stopped; the cores beneath are shut down from the handlers
	 * those stops trigger, such as shutDownSrtpListener.
	 */
	public void close() {
		synchronized (lock) {
			if (areEqual(getState(), ConnectionState3.Closing)) {
				SctpLog.info("Connection already closing.");
				return;
			}
			if (areEqual(getState(), ConnectionState3.Closed)) {
				return;
			}
			if (areEqual(getState(), ConnectionState3.New)) {
				setState(ConnectionState3.Closing);
				setState(ConnectionState3.Closed);
				return;
			}
			if (areEqual(getState(), ConnectionState3.Failed)) {
				setState(ConnectionState3.Closing);
				setState(ConnectionState3.Closed);
				return;
			}
			if (areEqual(getState(), ConnectionState3.Failing)) {
				return;
			}
			setState(ConnectionState3.Closing);
		}
		// The state is read again after the lock is released, so the stops run only if the
		// connection is still Closing.
		if (areEqual(getState(), ConnectionState3.Closing)) {
			Element[] streams = getStreams();
			for (int i = 0; i < streams.length; i++) {
				Element stream = streams[i];
				if (areEqual(stream.getMediaType(), MediaType.Application)) {
					ReliableTransport reliable = ((DataStream) stream).getReliableTransport();
					if (reliable != null) {
						reliable.stop();
					} else {
						ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
						info.setCause(new Exception(Messages.format("Connection cannot shut down Reliable Data Transport for data stream {0}, because it is not assigned. Proceeding with shutting down subsequent transports.",
								stream.getName())));
						failConnection(info, FailureSource.Unset, Messages.EMPTY);
					}
				} else if (areEqual(stream.getMediaType(), MediaType.Audio)) {
					AudioSession audio = (AudioSession) stream;
					RtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> rtp = audio.getFrameSink();
					if (rtp != null) {
						rtp.stop();
						SrtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> srtp = rtp.getSrtpTransport();
						if (srtp != null) {
							srtp.stop();
							SrtpListener listener = srtp.getListener();
							if (listener != null) {
								listener.stop();
							} else {
								ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
								info.setCause(new Exception(Messages.format("Connection cannot shut down SRTP Listener for audio stream {0}, because it is not assigned. Proceeding with shutting down subsequent transports.",
										stream.getName())));
								failConnection(info, FailureSource.Unset, Messages.EMPTY);
							}
						} else {
							ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
							info.setCause(new Exception(Messages.format("Connection cannot shut down SRTP Transport for audio stream {0}, because it is not assigned. Proceeding with shutting down subsequent transports.",
									stream.getName())));
							failConnection(info, FailureSource.Unset, Messages.EMPTY);
						}
					} else {
						ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
						info.setCause(new Exception(Messages.format("Connection cannot shut down RTP Transport for audio stream {0}, because it is not assigned. Proceeding with shutting down subsequent transports.",
								stream.getName())));
						failConnection(info, FailureSource.Unset, Messages.EMPTY);
					}
					audio.setClosing(true);
					audio.stopMedia();
				} else if (areEqual(stream.getMediaType(), MediaType.Video)) {
					VideoSession video = (VideoSession) stream;
					RtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> rtp = video.getFrameSink();
					if (rtp != null) {
						rtp.stop();
						SrtpTransport<VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, FormatList> srtp = rtp.getSrtpTransport();
						if (srtp != null) {
							srtp.stop();
							SrtpListener listener = srtp.getListener();
							if (listener != null) {
								listener.stop();
							} else {
								ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
								info.setCause(new Exception(Messages.format("Connection cannot shut down SRTP Listener for video stream {0}, because it is not assigned.Proceeding with shutting down subsequent transports.",
										stream.getName())));
								failConnection(info, FailureSource.Unset, Messages.EMPTY);
							}
						} else {
							ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
							info.setCause(new Exception(Messages.format("Connection cannot shut down SRTP Transport for video stream {0}, because it is not assigned.Proceeding with shutting down subsequent transports.",
									stream.getName())));
							failConnection(info, FailureSource.Unset, Messages.EMPTY);
						}
					} else {
						ErrorInfo info = new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture);
						info.setCause(new Exception(Messages.format("Connection cannot shut down RTP Transport for video stream {0}, because it is not assigned.Proceeding with shutting down subsequent transports.",
								stream.getName())));
						failConnection(info, FailureSource.Unset, Messages.EMPTY);
					}
					video.setClosing(true);
					video.stopMedia();
				}
			}
		}
	}

	/**
	 * Checks one media section of a description. Remote candidates it carries are registered, a
	 * local section must declare RTCP multiplexing, and a remote section is checked against the
	 * multiplexing policy, with the separate RTCP component dropped when the peer accepts
	 * multiplexing.
	 */
	@Override
	protected ErrorInfo processMediaDescription(Element stream, FormatConfigurator description, int mediaIndex, boolean isLocal, boolean isOffer) {
		boolean rtcpMuxed = description.isRtcpMultiplexed();
		if (!isLocal) {
			// register the remote candidates carried in the description
			Attribute[] attributes = description.getCandidateAttributes();
			// Each candidate attribute becomes an IceCandidate for this media index and goes
			// through the normal addRemoteCandidate path.
			if (attributes != null) {
				for (Attribute attribute : attributes) {
					CandidateAttribute candidateAttribute = (CandidateAttribute) attribute;
					IceCandidate candidate = new IceCandidate();
					candidate.setMediaIndex(mediaIndex);
					candidate.setSdpCandidate(candidateAttribute);
					addRemoteCandidate(candidate);
				}
			}
		}
		// Local descriptions must always offer RTCP multiplexing, whatever the policy.
		if (isLocal) {
			if (!rtcpMuxed) {
				return new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture,
						new Exception("Local Sdp media description must include Rtcp Multiplexing attribute."));
			}
		} else {
			if (!areEqual(stream.getMediaType(), MediaType.Application) && !rtcpMuxed && areEqual(getRtcpMuxPolicy(), NegotiationMode2.Required)) {
				return new ErrorInfo(ErrorCode.ConnectionInvalidArchitecture,
						new Exception("Local policy requires Rtcp component multiplexing, but peer does not support it."));
			}
			// Under the Negotiated policy, a remote section that multiplexes causes the stream's
			// RTCP core to be shut down and its cached RTCP candidates dropped.
			if (!areEqual(stream.getMediaType(), MediaType.Application) && rtcpMuxed && areEqual(getRtcpMuxPolicy(), NegotiationMode2.Negotiated)) {
				disableRtcpComponent(stream, mediaIndex);
			}
		}
		return null;
	}

	public void setAddressFamilies(AddressFamily[] value) {
		addressFamilies = value;
	}

	public void setIceOptions(DnsOptions value) {
		iceOptions = value;
	}

	/**
	 * The timer queue starts only while the connection is Initializing, and at that point the
	 * connection-establishment timeout is scheduled with the gather timeout.
	 */
	@Override
	void startTimers() {
		super.startTimers();
		if (areEqual(getState(), ConnectionState3.Initializing)) {
			timerQueue.start();
			Endpoint timer = new Endpoint(new Callback<Endpoint>() {
				@Override
				public void invoke(Endpoint timer) {
					establishConnectionTimeout(timer);
				}

				@Override
				public String getName() {
					return "fm.icelink.Connection.establishConnectionTimeout";
				}
			}, getGatherTimeout(), Endpoint.unsetValue(), Endpoint.unsetValue(), 1);
			timerQueue.schedule(timer);
		}
	}

	public void setRtcpMuxPolicy(NegotiationMode2 value) {
		rtcpMuxPolicy = value;
	}

	public void setMaxRetries(int value) {
		maxRetries = value;
	}

	public void setGatherIntervalMillis(int value) {
		gatherIntervalMillis = value;
	}

	public void setTimeoutMillis(int value) {
		timeoutMillis = value;
	}

	public AddressFamily[] getAddressFamilies() {
		return addressFamilies;
	}

	public void setGatherAttempts(int value) {
		gatherAttempts = value;
	}

	public IceServer[] getIceServers() {
		return iceServers;
	}

	public void setIceServers(IceServer[] value) {
		iceServers = value;
	}

	public DnsOptions getIceOptions() {
		return iceOptions;
	}

	public IceRole getIceRole() {
		return iceRole;
	}

	/**
	 * Generated lazily once, under dtlsLock. A renewable certificate is renewed when it expires
	 * within a day (or has expired).
	 */
	public Certificate[] getDtlsCertificates() {
		synchronized (dtlsLock) {
			if (dtlsCertificates == null) {
				SctpLog.trace("Generating DTLS certificate.");
				dtlsCertificates = new Certificate[] { Certificate.createDefault() };
				SctpLog.trace("DTLS certificate has been generated.");
			}
			// The renewal check runs on every call, not only when the certificates are first
			// created.
			for (int i = 0; i < ArrayLengths.objectLength(dtlsCertificates); i++) {
				if (dtlsCertificates[i].isValid() && dtlsCertificates[i].isShortLived()) {
					dtlsCertificates[i].renew();
				}
			}
			return dtlsCertificates;
		}
	}

	/**
	 * Computes one SHA-256 fingerprint per certificate, in certificate order, once, and returns
	 * the cached array afterwards. If no certificates exist, the cache stays null and is computed
	 * again on the next call.
	 */
	HashAlgorithm[] getDtlsFingerprints() {
		synchronized (certificateLock) {
			if (dtlsFingerprints == null) {
				Certificate[] certificates = getDtlsCertificates();
				String algorithm = HashAlgorithm.getSha256();
				if (certificates != null && ArrayLengths.objectLength(certificates) > 0) {
					dtlsFingerprints = new HashAlgorithm[ArrayLengths.objectLength(certificates)];
					for (int i = 0; i < ArrayLengths.objectLength(certificates); i++) {
						dtlsFingerprints[i] = certificates[i].getFingerprint(algorithm);
					}
				}
			}
			return dtlsFingerprints;
		}
	}

	public NegotiationMode2 getRtcpMuxPolicy() {
		return rtcpMuxPolicy;
	}

	public String[] getLocalSdpTokens() {
		return localSdpTokens;
	}

	public String[] getRemoteSdpTokens() {
		return remoteSdpTokens;
	}

	/**
	 * Registered as the candidate-pair listener on every ICE transport; it takes no action.
	 */
	private void processActiveCandidatePairChange(IceTransport iceTransport, CandidatePair activeCandidatePair) {
	}

	/**
	 * Called by getInstance; returns this connection.
	 */
	protected Connection getThis() {
		return this;
	}
}
