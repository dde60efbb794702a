/*
 * Each End wires one lock and one scheduler into a Gatherer, an IceTransport and a
 * CoreDtlsTransport. connect drives both ends through gathering, candidate exchange and ICE
 * checks, and only then starts DTLS, while await polls each stage. JUnit 4 builds a new instance
 * of the test class for each test, so every test gets a fresh pair of Ends, and close tears both
 * down afterwards.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/**
 * Two ends as a connection builds them (Gatherer, IceTransport and CoreDtlsTransport each) meet
 * over 127.0.0.1: the DTLS handshake derives the same SRTP keys on both sides, and a fingerprint
 * that is not the peer's certificate's is refused.
 */
public class CoreDtlsTransportTest {

	/**
	 * Both ends offer the same two suites, so the handshake can agree on one of them.
	 */
	private static final CipherSuite[] SUITES = { CipherSuite.EcdheRsaAes128Sha, CipherSuite.Aes128Sha };

	/** One end of the transport stack. */
	private static class End {
		/**
		 * One lock per end, shared by that end's scheduler, gatherer, ICE and DTLS transports; the
		 * two ends never share a lock.
		 */
		final Object lock = new Object();
		final Scheduler scheduler = new Scheduler(lock);
		final Gatherer gatherer;
		final IceTransport ice;
		/**
		 * A new certificate per end, so the two ends' fingerprints differ.
		 */
		final Certificate certificate = Certificate.createDefault();
		final CoreDtlsTransport dtls;

		End() {
			scheduler.start();
			// No ICE servers are given and only IPv4 is gathered.
			ServerConfig options = new ServerConfig(TrafficScope.All, new IceServer[0], new DnsOptions(), new AddressFamily[] { AddressFamily.IPv4 }, 50, 5000, 1, 0);
			options.setAllowList(new String[] { "127.0.0.1" });
			gatherer = new Gatherer(lock, scheduler, options);
			// Checks are resent from 1 s, as a Connection's default timeout has it.
			ice = new IceTransport(lock, scheduler, new SegmentRef(SelectionMode.All, 1000, 5000));
			ice.setNegotiationMode(NegotiationMode.Disabled);
			dtls = new CoreDtlsTransport(lock, ice, new Certificate[] { certificate }, SUITES, DtlsVersion.Dtls10, DtlsVersion.Dtls12, DtlsVersion.Dtls12);
		}

		HashAlgorithm fingerprint() {
			return certificate.getFingerprint(HashAlgorithm.getSha256());
		}

		void close() {
			dtls.stop();
			// A handshake that failed keeps resending its flight until the sockets close.
			gatherer.stop();
			// The scheduler stops last, after the components that were built on it.
			scheduler.stop();
		}
	}

	private final End client = new End();
	private final End server = new End();

	@After
	public void close() {
		client.close();
		server.close();
	}

	/**
	 * Polls up to 600 times, 50 ms apart, so a stage gets about 30 s. The condition is read once
	 * more after the loop, so it still counts if it turns true during the last sleep.
	 */
	private static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	/** Gathers, checks connectivity, then starts DTLS with each side given the fingerprints. */
	private void connect(HashAlgorithm serverFingerprintSeenByClient) throws InterruptedException {
		client.gatherer.start();
		server.gatherer.start();
		assertTrue(await(() -> client.gatherer.getLocalCandidates().length > 0 && server.gatherer.getLocalCandidates().length > 0));
		// Each candidate goes out as its SDP candidate text and is parsed back under the receiving
		// end's lock, as it would arrive through signalling.
		for (Candidate candidate : server.gatherer.getLocalCandidates()) {
			client.ice.addRemoteCandidate(Candidate.fromAttribute(client.lock, candidate.createCandidate(1, 0).getSdpCandidate()));
		}
		for (Candidate candidate : client.gatherer.getLocalCandidates()) {
			server.ice.addRemoteCandidate(Candidate.fromAttribute(server.lock, candidate.createCandidate(1, 0).getSdpCandidate()));
		}
		// Each side checks with the other side's ICE credentials; the client controls and the
		// server is controlled.
		client.ice.start(client.gatherer, server.gatherer.getLocalCredentials(), IceRole.Controlling, 1);
		server.ice.start(server.gatherer, client.gatherer.getLocalCredentials(), IceRole.Controlled, 2);
		// DTLS needs a connected ICE transport on both sides, so it is started only after both
		// report Connected.
		assertTrue(await(() -> client.ice.getState() == TransportState.Connected && server.ice.getState() == TransportState.Connected));

		// The end named server takes the DTLS client setup role and the end named client takes the
		// server role. The server always gets the client's true fingerprint, while the client gets
		// whatever the test passes in.
		server.dtls.start(new DtlsParameters(SetupRole.Client, new HashAlgorithm[] { client.fingerprint() }));
		client.dtls.start(new DtlsParameters(SetupRole.Server, new HashAlgorithm[] { serverFingerprintSeenByClient }));
	}

	@Test
	public void handshakeDerivesTheSameSrtpKeys() throws Exception {
		connect(server.fingerprint());

		assertTrue(await(() -> client.dtls.getState() == ConnectionState2.Connected && server.dtls.getState() == ConnectionState2.Connected));
		// Both sides must have negotiated the same SRTP profile.
		assertEquals(client.dtls.getProfileId(), server.dtls.getProfileId());
		assertNotNull(client.dtls.getLocalKey());
		// The keys cross over: one side's local key and salt are the other side's remote key and
		// salt.
		assertArrayEquals(client.dtls.getLocalKey().toByteArray(), server.dtls.getRemoteKey().toByteArray());
		assertArrayEquals(client.dtls.getRemoteKey().toByteArray(), server.dtls.getLocalKey().toByteArray());
		assertArrayEquals(client.dtls.getLocalSalt().toByteArray(), server.dtls.getRemoteSalt().toByteArray());
		assertArrayEquals(client.dtls.getRemoteSalt().toByteArray(), server.dtls.getLocalSalt().toByteArray());
	}

	@Test
	public void wrongFingerprintIsRefused() throws Exception {
		// The fingerprint of a fresh certificate that the server never uses, so the client cannot
		// match it.
		connect(Certificate.createDefault().getFingerprint(HashAlgorithm.getSha256()));

		// Only the client checks the fingerprint it was given, so only its state is awaited.
		assertTrue(await(() -> client.dtls.getState() == ConnectionState2.Failed));
		assertEquals(ErrorCode.ConnectionTransportStartError, client.dtls.getError().getStatus());
	}
}
