/*
 * Runs one DTLS handshake over an ICE transport and derives SRTP keys from it. start registers a
 * receive listener on the ICE transport and builds a packet queue whose outgoing packets go back
 * to ICE. It then runs the BouncyCastle client or server protocol on a daemon thread, and receive
 * feeds incoming DTLS records into that queue. When the handshake completes, the Client or Server
 * inner class records the agreed SRTP profile, and exportKeys splits the exported keying material
 * by role. The shared lock guards state changes, and once the state is Closed or Failed it never
 * changes again.
 */
package app.media;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.tls.CertificateRequest;
import org.bouncycastle.crypto.tls.ClientCertificateType;
import org.bouncycastle.crypto.tls.DTLSClientProtocol;
import org.bouncycastle.crypto.tls.DTLSServerProtocol;
import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.DefaultTlsServer;
import org.bouncycastle.crypto.tls.DefaultTlsEncryptionCredentials;
import org.bouncycastle.crypto.tls.DefaultTlsSignerCredentials;
import org.bouncycastle.crypto.tls.DatagramTransport;
import org.bouncycastle.crypto.tls.ExporterLabel;
import org.bouncycastle.crypto.tls.ProtocolVersion;
import org.bouncycastle.crypto.tls.SignatureAlgorithm;
import org.bouncycastle.crypto.tls.SignatureAndHashAlgorithm;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsContext;
import org.bouncycastle.crypto.tls.TlsEncryptionCredentials;
import org.bouncycastle.crypto.tls.TlsSRTPUtils;
import org.bouncycastle.crypto.tls.TlsSignerCredentials;
import org.bouncycastle.crypto.tls.TlsUtils;
import org.bouncycastle.crypto.tls.UseSRTPData;

/**
 * DTLS over an ICE transport for SRTP keying (RFC 5764): the handshake runs once the ICE
 * transport is connected, checks the peer's certificate against the fingerprint from its
 * description, and exports the SRTP master keys and salts of both sides.
 */
public class CoreDtlsTransport {
	/**
	 * With a 16-byte key and a 14-byte salt per side, the exporter is asked for 2 * (16 + 14) = 60
	 * bytes.
	 */
	private static final int KEY_LENGTH = 16;
	private static final int SALT_LENGTH = 14;

	/**
	 * Passed in by the owner and shared with it; guards state, the creation of packets and the
	 * hand-off of dtlsTransport in stop.
	 */
	private Object lock;
	private IceTransport iceTransport;
	private Certificate[] certificates;
	private CipherSuite[] cipherSuites;
	private DtlsVersion minVersion;
	private DtlsVersion maxVersion;
	private DtlsVersion defaultVersion;
	private String id;
	/**
	 * Only setState changes this, and it ignores every change once the value is Closed or Failed.
	 */
	private ConnectionState2 state = ConnectionState2.New;
	private ErrorInfo error;
	private boolean expectedShutdown;
	/**
	 * Order matters: as the server, the first of these that the client also offered is chosen.
	 */
	private int[] srtpProfiles = new int[] { SrtpProfiles.aes128StrongId(), SrtpProfiles.aes128WeakId() };
	private int profileId;
	private DataBuffer localKey;
	private DataBuffer remoteKey;
	private DataBuffer localSalt;
	private DataBuffer remoteSalt;
	/**
	 * Created by start. The DTLS protocol reads incoming records from it and writes outgoing ones
	 * through it, and closing it makes a pending handshake fail.
	 */
	private PacketQueue packets;
	/**
	 * Set by the handshake thread once connect or accept returns; stop takes it and nulls it under
	 * the lock so it is closed once.
	 */
	private DatagramTransport dtlsTransport;
	/**
	 * A plain list: setState notifies over a copy, so a listener may add or remove listeners while
	 * it is being invoked.
	 */
	private List<Callback<CoreDtlsTransport>> stateListeners = new ArrayList<Callback<CoreDtlsTransport>>();

	/**
	 * One fixed listener object is registered by start and unregistered by detach, so both calls
	 * see the same instance.
	 */
	private KeyedListener<DataBuffer> dataListener = new KeyedListener<DataBuffer>() {
		@Override
		public String getKey() {
			return "fm.icelink.DtlsTransport.processIncomingData";
		}

		@Override
		public void invoke(DataBuffer data) {
			receive(data);
		}
	};

	public CoreDtlsTransport(Object lock, IceTransport iceTransport, Certificate[] certificates, CipherSuite[] cipherSuites, DtlsVersion minVersion, DtlsVersion maxVersion, DtlsVersion defaultVersion) {
		this.lock = lock;
		this.iceTransport = iceTransport;
		this.certificates = certificates;
		this.cipherSuites = cipherSuites;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
		this.defaultVersion = defaultVersion;
		// A random UUID without hyphens; it names the handshake thread and appears in log
		// messages.
		this.id = UuidGenerator.generate().toString().replace("-", "");
	}

	public String getId() {
		return id;
	}

	public ConnectionState2 getState() {
		return state;
	}

	public ErrorInfo getError() {
		return error;
	}

	public boolean isExpectedShutdown() {
		return expectedShutdown;
	}

	public void setExpectedShutdown(boolean value) {
		expectedShutdown = value;
	}

	/**
	 * The SRTP profiles offered in the use_srtp extension, in order of preference.
	 */
	public void setSrtpProfiles(EncryptionMode[] profiles) {
		// A null or empty array keeps the current list instead of leaving the client with nothing
		// to offer.
		if (profiles == null || profiles.length == 0) {
			return;
		}
		int[] ids = new int[profiles.length];
		for (int i = 0; i < profiles.length; i++) {
			ids[i] = SrtpProfiles.fromProtectionProfile(profiles[i]);
		}
		srtpProfiles = ids;
	}

	/**
	 * The SRTP profile the handshake agreed on.
	 */
	public int getProfileId() {
		return profileId;
	}

	public DataBuffer getLocalKey() {
		return localKey;
	}

	public DataBuffer getRemoteKey() {
		return remoteKey;
	}

	public DataBuffer getLocalSalt() {
		return localSalt;
	}

	public DataBuffer getRemoteSalt() {
		return remoteSalt;
	}

	public void addStateListener(Callback<CoreDtlsTransport> listener) {
		stateListeners.add(listener);
	}

	public void removeStateListener(Callback<CoreDtlsTransport> listener) {
		// A callback is matched by name first, and the first one with an equal name is removed.
		// The method returns at once, so removing inside the loop never continues the iteration.
		for (Callback<CoreDtlsTransport> registered : stateListeners) {
			if (Equality.isEqual(registered.getName(), listener.getName())) {
				stateListeners.remove(registered);
				return;
			}
		}
		stateListeners.remove(listener);
	}

	private void setState(ConnectionState2 value) {
		// The check and the change happen under the lock, but listeners run after it is released,
		// so a listener that calls back into this transport does not hold it.
		synchronized (lock) {
			if (Equality.isEqual(state, value) || Equality.isEqual(state, ConnectionState2.Closed) || Equality.isEqual(state, ConnectionState2.Failed)) {
				return;
			}
			state = value;
		}
		for (Callback<CoreDtlsTransport> listener : new ArrayList<Callback<CoreDtlsTransport>>(stateListeners)) {
			listener.invoke(this);
		}
	}

	/**
	 * Starts the handshake with the peer described by the remote parameters: the client when the
	 * peer is passive or leaves the choice to this side, the server when the peer is active.
	 */
	public void start(final DtlsParameters remoteParameters) {
		if (remoteParameters == null) {
			throw new RuntimeException(new Exception("Remote DTLS parameters are required."));
		}
		if (certificates == null || certificates.length == 0) {
			throw new RuntimeException(new Exception("A certificate is required for DTLS."));
		}
		synchronized (lock) {
			// A second call to start, or a call after stop, does nothing.
			if (!Equality.isEqual(state, ConnectionState2.New)) {
				return;
			}
			packets = new PacketQueue(new Callback<byte[]>() {
				@Override
				public void invoke(byte[] bytes) {
					iceTransport.send(DataBuffer.wrap(bytes));
				}
			});
			// Registered before the handshake begins so that the peer's first records already
			// reach the queue.
			iceTransport.addReceiveHandler(dataListener);
		}
		setState(ConnectionState2.Connecting);
		// Only a remote role of Client makes this side the server; a remote Server role or any
		// other value makes this side the client.
		final boolean client = !Equality.isEqual(remoteParameters.getRole(), SetupRole.Client);
		// connect and accept block until the handshake ends, so they run on their own thread. A
		// daemon thread does not keep the JVM running.
		Thread handshake = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashAlgorithm[] fingerprints = remoteParameters.getFingerprints();
					// Only the first fingerprint of the description is checked; a missing one
					// fails the handshake and leads to Failed.
					HashAlgorithm fingerprint = fingerprints == null || fingerprints.length == 0 ? null : fingerprints[0];
					if (fingerprint == null) {
						throw new IOException("The remote description has no certificate fingerprint.");
					}
					if (client) {
						dtlsTransport = new DTLSClientProtocol(new SecureRandom()).connect(new Client(fingerprint), packets);
					} else {
						dtlsTransport = new DTLSServerProtocol(new SecureRandom()).accept(new Server(fingerprint), packets);
					}
					// The Client and Server classes run exportKeys from notifyHandshakeComplete
					// while connect or accept is still running, so the keys are set before
					// listeners see Connected.
					setState(ConnectionState2.Connected);
				} catch (Exception e) {
					// When stop has already set Closed, the exception comes from the closed queue
					// and is not reported as an error.
					synchronized (lock) {
						if (Equality.isEqual(state, ConnectionState2.Closed)) {
							return;
						}
					}
					error = new ErrorInfo(ErrorCode.ConnectionTransportStartError);
					error.setCause(e);
					setState(ConnectionState2.Failed);
				}
			}
		}, "DTLS " + id);
		handshake.setDaemon(true);
		handshake.start();
	}

	/**
	 * DTLS records (first byte 20 to 63, RFC 7983) go to the handshake; other packets are left
	 * to the SRTP transports.
	 */
	private void receive(DataBuffer data) {
		if (data.getLength() > 0) {
			// The first byte is read unsigned (0 to 255), so the 20 to 63 range test holds for all
			// packet bytes.
			int first = data.getUnsignedByte(0);
			// Read once into a local so that the null check and enqueue use the same queue.
			PacketQueue queue = packets;
			if (first >= 20 && first <= 63 && queue != null) {
				queue.enqueue(data);
			}
		}
	}

	/**
	 * Stops listening to the ICE transport.
	 */
	public void detach() {
		iceTransport.removeReceiveHandler(dataListener);
	}

	/**
	 * Closes the DTLS session. False when it was closed already.
	 */
	public boolean stop() {
		// The transport is read and cleared under the lock, so when stop runs twice at once only
		// one call gets it.
		DatagramTransport transport;
		synchronized (lock) {
			if (Equality.isEqual(state, ConnectionState2.Closed) || Equality.isEqual(state, ConnectionState2.Failed)) {
				return false;
			}
			transport = dtlsTransport;
			dtlsTransport = null;
		}
		detach();
		try {
			// After a completed handshake the session itself is closed; while the handshake is
			// still running, closing the queue makes the blocked connect or accept fail.
			if (transport != null) {
				transport.close();
			} else if (packets != null) {
				// Closed before the queue closes, so the handshake that this fails reports no error.
				setState(ConnectionState2.Closed);
				packets.close();
			}
		} catch (IOException e) {
			// A failed close is only logged; the transport still ends Closed and stop returns
			// true.
			SctpLog.debug("DTLS transport " + id + " did not close cleanly: " + e.getMessage());
		}
		setState(ConnectionState2.Closed);
		return true;
	}

	private ProtocolVersion toProtocolVersion(DtlsVersion version) {
		// Any version other than Dtls12, including null, maps to DTLS 1.0.
		return Equality.isEqual(version, DtlsVersion.Dtls12) ? ProtocolVersion.DTLSv12 : ProtocolVersion.DTLSv10;
	}

	/**
	 * The configured cipher suites; as the server, only those that work with this side's RSA
	 * certificate (static DH/ECDH and ECDSA suites need other certificates).
	 */
	private int[] toCipherSuites(boolean server) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// A null configuration gives an empty array, and the Client and Server classes then fall
		// back to the library's default suites.
		for (CipherSuite suite : cipherSuites == null ? new CipherSuite[0] : cipherSuites) {
			if (Equality.isEqual(suite, CipherSuite.Aes128Sha)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA);
			} else if (Equality.isEqual(suite, CipherSuite.DheRsaAes128Sha)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA);
			} else if (Equality.isEqual(suite, CipherSuite.EcdheRsaAes128Sha)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA);
			} else if (Equality.isEqual(suite, CipherSuite.Aes128GcmSha256)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256);
			} else if (Equality.isEqual(suite, CipherSuite.DheRsaAes128GcmSha256)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256);
			} else if (Equality.isEqual(suite, CipherSuite.EcdheRsaAes128GcmSha256)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256);
			} else if (server) {
				continue;
			} else if (Equality.isEqual(suite, CipherSuite.DhRsaAes128Sha)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_DH_RSA_WITH_AES_128_CBC_SHA);
			} else if (Equality.isEqual(suite, CipherSuite.EcdhRsaAes128Sha)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_ECDH_RSA_WITH_AES_128_CBC_SHA);
			} else if (Equality.isEqual(suite, CipherSuite.EcdheEcdsaAes128Sha)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA);
			} else if (Equality.isEqual(suite, CipherSuite.DhRsaAes128GcmSha256)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_DH_RSA_WITH_AES_128_GCM_SHA256);
			} else if (Equality.isEqual(suite, CipherSuite.EcdhRsaAes128GcmSha256)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256);
			} else if (Equality.isEqual(suite, CipherSuite.EcdheEcdsaAes128GcmSha256)) {
				ids.add(org.bouncycastle.crypto.tls.CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256);
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	private org.bouncycastle.crypto.tls.Certificate toTlsCertificate(Certificate certificate) {
		// The certificate's bytes are parsed as an encoded X.509 certificate and wrapped as a
		// chain of one.
		return new org.bouncycastle.crypto.tls.Certificate(new org.bouncycastle.asn1.x509.Certificate[] { org.bouncycastle.asn1.x509.Certificate.getInstance(certificate.getPublicKeyBytes()) });
	}

	private RSAPrivateCrtKeyParameters toPrivateKey(Certificate certificate) {
		KeyMaterial key = certificate.getKeyPair();
		// BigInteger(1, bytes) reads each big-endian value as a positive magnitude, so a leading
		// byte of 0x80 or above does not make a negative number.
		return new RSAPrivateCrtKeyParameters(new BigInteger(1, key.getModulus()), new BigInteger(1, key.getPublicExponent()), new BigInteger(1, key.getPrivateExponent()), new BigInteger(1, key.getPrimeP()), new BigInteger(1, key.getPrimeQ()), new BigInteger(1, key.getPrimeExponentP()), new BigInteger(1, key.getPrimeExponentQ()), new BigInteger(1, key.getCrtCoefficient()));
	}

	/**
	 * Reads the agreed profile and exports client key, server key, client salt and server salt
	 * (RFC 5764 section 4.2).
	 */
	private void exportKeys(TlsContext context, UseSRTPData srtpData, boolean client) throws IOException {
		// Throwing here fails the handshake, and the transport then ends Failed.
		if (srtpData == null || srtpData.getProtectionProfiles() == null || srtpData.getProtectionProfiles().length == 0) {
			throw new IOException("The peer did not agree on an SRTP profile.");
		}
		// The server answers with a single profile, so the first entry is the agreed one.
		profileId = srtpData.getProtectionProfiles()[0];
		// The material is laid out as client key in bytes 0 to 15, server key in 16 to 31, client
		// salt in 32 to 45 and server salt in 46 to 59.
		byte[] material = context.exportKeyingMaterial(ExporterLabel.dtls_srtp, null, 2 * (KEY_LENGTH + SALT_LENGTH));
		DataBuffer clientKey = DataBuffer.wrap(material, 0, KEY_LENGTH);
		DataBuffer serverKey = DataBuffer.wrap(material, KEY_LENGTH, KEY_LENGTH);
		DataBuffer clientSalt = DataBuffer.wrap(material, 2 * KEY_LENGTH, SALT_LENGTH);
		DataBuffer serverSalt = DataBuffer.wrap(material, 2 * KEY_LENGTH + SALT_LENGTH, SALT_LENGTH);
		// The client sends with the client key and salt and expects the peer to use the server's;
		// the server uses the reverse.
		localKey = client ? clientKey : serverKey;
		remoteKey = client ? serverKey : clientKey;
		localSalt = client ? clientSalt : serverSalt;
		remoteSalt = client ? serverSalt : clientSalt;
	}

	private class Client extends DefaultTlsClient {
		private HashAlgorithm fingerprint;
		private UseSRTPData serverSrtpData;

		Client(HashAlgorithm fingerprint) {
			this.fingerprint = fingerprint;
		}

		@Override
		public ProtocolVersion getClientVersion() {
			// The maximum version is offered, and the server may choose a lower one down to
			// minVersion.
			return toProtocolVersion(maxVersion);
		}

		@Override
		public ProtocolVersion getMinimumVersion() {
			return toProtocolVersion(minVersion);
		}

		@Override
		public int[] getCipherSuites() {
			int[] suites = toCipherSuites(false);
			return suites.length == 0 ? super.getCipherSuites() : suites;
		}

		@Override
		public Hashtable getClientExtensions() throws IOException {
			Hashtable extensions = super.getClientExtensions();
			if (extensions == null) {
				extensions = new Hashtable();
			}
			// Every configured profile is offered, with an empty MKI.
			TlsSRTPUtils.addUseSRTPExtension(extensions, new UseSRTPData(srtpProfiles, new byte[0]));
			return extensions;
		}

		@Override
		public void processServerExtensions(Hashtable serverExtensions) throws IOException {
			super.processServerExtensions(serverExtensions);
			// Kept until the handshake completes, when exportKeys reads the profile the server
			// chose from it.
			serverSrtpData = serverExtensions == null ? null : TlsSRTPUtils.getUseSRTPExtension(serverExtensions);
		}

		@Override
		public TlsAuthentication getAuthentication() throws IOException {
			// The first local certificate is the one this side presents. The peer's certificate is
			// checked against the expected fingerprint's name and value.
			return new FingerprintVerifier(context, certificates[0], fingerprint.getName(), fingerprint.getValue(), null);
		}

		@Override
		public void notifyHandshakeComplete() throws IOException {
			super.notifyHandshakeComplete();
			exportKeys(context, serverSrtpData, true);
		}
	}

	private class Server extends DefaultTlsServer {
		private HashAlgorithm fingerprint;
		private UseSRTPData selectedSrtpData;

		Server(HashAlgorithm fingerprint) {
			this.fingerprint = fingerprint;
		}

		@Override
		protected ProtocolVersion getMaximumVersion() {
			return toProtocolVersion(maxVersion);
		}

		@Override
		protected ProtocolVersion getMinimumVersion() {
			return toProtocolVersion(minVersion);
		}

		@Override
		protected int[] getCipherSuites() {
			int[] suites = toCipherSuites(true);
			return suites.length == 0 ? super.getCipherSuites() : suites;
		}

		@Override
		public void processClientExtensions(Hashtable clientExtensions) throws IOException {
			super.processClientExtensions(clientExtensions);
			UseSRTPData offered = clientExtensions == null ? null : TlsSRTPUtils.getUseSRTPExtension(clientExtensions);
			if (offered != null) {
				// The outer loop follows this side's order, and the null check keeps the first
				// match. For example, ours [A, B] and theirs [B, A] selects A.
				for (int ours : srtpProfiles) {
					for (int theirs : offered.getProtectionProfiles()) {
						if (ours == theirs && selectedSrtpData == null) {
							selectedSrtpData = new UseSRTPData(new int[] { ours }, new byte[0]);
						}
					}
				}
			}
		}

		@Override
		public Hashtable getServerExtensions() throws IOException {
			Hashtable extensions = super.getServerExtensions();
			if (extensions == null) {
				extensions = new Hashtable();
			}
			// Without a common profile no extension is sent, and exportKeys later fails the
			// handshake.
			if (selectedSrtpData != null) {
				TlsSRTPUtils.addUseSRTPExtension(extensions, selectedSrtpData);
			}
			return extensions;
		}

		@Override
		public CertificateRequest getCertificateRequest() throws IOException {
			// DTLS 1.2 certificate requests carry signature algorithms, and earlier versions do
			// not, so null is passed for them.
			Vector signatureAlgorithms = TlsUtils.isTLSv12(context) ? TlsUtils.getDefaultRSASignatureAlgorithms() : null;
			// Asking for a client certificate is what lets the server check the client against its
			// fingerprint below.
			return new CertificateRequest(new short[] { ClientCertificateType.rsa_sign }, signatureAlgorithms, null);
		}

		@Override
		public void notifyClientCertificate(org.bouncycastle.crypto.tls.Certificate clientCertificate) throws IOException {
			// The client's certificate is checked by the same verifier the client uses for the
			// server's certificate.
			new FingerprintVerifier(context, certificates[0], fingerprint.getName(), fingerprint.getValue(), null).notifyServerCertificate(clientCertificate);
		}

		@Override
		protected TlsEncryptionCredentials getRSAEncryptionCredentials() throws IOException {
			return new DefaultTlsEncryptionCredentials(context, toTlsCertificate(certificates[0]), toPrivateKey(certificates[0]));
		}

		@Override
		protected TlsSignerCredentials getRSASignerCredentials() throws IOException {
			// DTLS 1.2 names SHA-256 with RSA for signing; earlier versions pass null.
			SignatureAndHashAlgorithm algorithm = TlsUtils.isTLSv12(context) ? new SignatureAndHashAlgorithm(org.bouncycastle.crypto.tls.HashAlgorithm.sha256, SignatureAlgorithm.rsa) : null;
			return new DefaultTlsSignerCredentials(context, toTlsCertificate(certificates[0]), toPrivateKey(certificates[0]), algorithm);
		}

		@Override
		public void notifyHandshakeComplete() throws IOException {
			super.notifyHandshakeComplete();
			// As the server, the server key and salt become local and the client's become remote.
			exportKeys(context, selectedSrtpData, false);
		}
	}
}
