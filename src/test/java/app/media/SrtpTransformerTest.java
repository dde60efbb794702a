/*
 * bytes builds fixed key, salt and payload buffers. Two SrtpTransformers are built with the same
 * keys mirrored, and protect and unprotect are run between them. The later tests check that RTCP
 * reports built without blocks stay empty, and that audio levels reach listeners through an
 * AudioTrack2 subclass that records the buffer listeners hooked on it.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * An RTP packet protected by one end's SrtpTransformer is unprotected by the other's, which holds
 * the same keys the other way round; a packet changed on the way fails authentication.
 */
public class SrtpTransformerTest {

	/**
	 * Byte i is seed + 7·i cut to 8 bits. With seed 1 this gives 1, 8, 15, …, and at i = 37 the
	 * sum 260 wraps to 4.
	 */
	private static DataBuffer bytes(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) (seed + 7 * i);
		}
		return DataBuffer.wrap(data);
	}

	/**
	 * The keys are 16 bytes and the salts 14, and each uses a different seed so that no two of
	 * them are equal.
	 */
	private static final DataBuffer CLIENT_KEY = bytes(16, 1);
	private static final DataBuffer CLIENT_SALT = bytes(14, 2);
	private static final DataBuffer SERVER_KEY = bytes(16, 3);
	private static final DataBuffer SERVER_SALT = bytes(14, 4);

	@Test
	public void protectUnprotectAndTamper() {
		String profile = SrtpProfiles.aes128StrongName();
		// The client's local key and salt are the server's remote ones, and the other way round.
		SrtpTransformer client = new SrtpTransformer(profile, CLIENT_KEY, CLIENT_SALT, SERVER_KEY, SERVER_SALT);
		SrtpTransformer server = new SrtpTransformer(profile, SERVER_KEY, SERVER_SALT, CLIENT_KEY, CLIENT_SALT);

		byte[] payload = bytes(160, 9).toByteArray();
		// The clone keeps the expected payload apart from the buffer that protection works on.
		RtpPacket packet = new RtpPacket(DataBuffer.wrap(payload.clone()));
		packet.setPayloadType(111);
		packet.setSequenceNumber(4711);
		packet.setSsrc(0x1234ABCDL);

		byte[] wire = client.protectRtp(packet).toByteArray();
		// 12 header bytes plus the 160 payload bytes plus 10 bytes appended after the payload.
		assertEquals(12 + 160 + 10, wire.length);
		assertFalse(Arrays.equals(payload, Arrays.copyOfRange(wire, 12, 172)));

		byte[] tampered = wire.clone();
		// Offset 40 lies inside the encrypted payload (bytes 12 to 171), and one bit is flipped
		// there.
		tampered[40] ^= 0x10;
		// A packet that fails authentication gives null instead of a packet.
		assertNull(server.unprotectRtp(DataBuffer.wrap(tampered)));

		// The untouched original still unprotects, because the tamper was done on a copy.
		RtpPacket received = server.unprotectRtp(DataBuffer.wrap(wire));
		assertEquals(4711, received.getSequenceNumber());
		assertEquals(0x1234ABCDL, received.getSsrc());
		assertArrayEquals(payload, received.getPayloadView().toByteArray());
	}

	@Test
	public void aPacketWithAHeaderExtensionKeepsItsPayload() {
		String profile = SrtpProfiles.aes128StrongName();
		SrtpTransformer client = new SrtpTransformer(profile, CLIENT_KEY, CLIENT_SALT, SERVER_KEY, SERVER_SALT);
		SrtpTransformer server = new SrtpTransformer(profile, SERVER_KEY, SERVER_SALT, CLIENT_KEY, CLIENT_SALT);
		// Version 2 with the X bit, payload type 111, sequence 4711, and one extension word after
		// the profile 0xBEDE and its length.
		byte[] wire = {(byte) 0x90, 111, 0x12, 0x67, 0, 0, 0, 1, 0x12, 0x34, (byte) 0xAB, (byte) 0xCD,
				(byte) 0xBE, (byte) 0xDE, 0, 1, 0x10, 0x22, 0, 0, 1, 2, 3, 4, 5};
		// The 12-byte header, the 4-byte extension header and its one 4-byte word put the payload
		// at byte 20. Bytes 0x12 0x67 are 4711.
		RtpPacket received = server.unprotectRtp(client.protectRtp(RtpPacket.parse(DataBuffer.wrap(wire))));
		assertEquals(4711, received.getSequenceNumber());
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, received.getPayloadView().toByteArray());
	}

	@Test
	public void rtcpReportsWithoutABlockHaveNoBlock() {
		// With a null block list the report has no parameters and is as long as a default-built
		// report.
		RtcpSenderReport report = new RtcpSenderReport(0x1234ABCDL, 0, 0, 0, 0, null);
		assertEquals(0, report.getParameters().length);
		assertEquals(new RtcpSenderReport().getBuffer().getLength(), report.getBuffer().getLength());
		assertEquals(0, new RtcpPayloadFeedback(0x1234ABCDL, null).getCountField());
	}

	@Test
	public void audioLevelsReachLevelListeners() {
		final List<Callback<AudioChannel>> hooked = new ArrayList<>();
		// Instead of attaching to audio, each buffer listener is recorded so the test can feed
		// buffers to it directly.
		AudioTrack2 track = new AudioTrack2() {
			@Override
			void addBufferListener(Callback<AudioChannel> listener) {
				hooked.add(listener);
			}
		};
		PairCollections media = new PairCollections();
		media.addAudioTrack(track);
		List<Double> levels = new ArrayList<>();
		media.addLevelListener(levels::add);
		// The first hooked listener is the one PairCollections registered.
		hooked.get(0).invoke(new AudioChannel(DataBuffer.wrap(new byte[] {0x40, 0, 0, 1}), null));
		assertEquals(Arrays.asList(0.5), levels);

		// The outer track's level listener arrives as the second listener hooked on the inner
		// track, which it reaches through the branch.
		AudioTrack2 outer = new AudioTrack2(new AudioBranch(new AudioTrack2[] {track}));
		List<Double> trackLevels = new ArrayList<>();
		outer.addLevelListener(trackLevels::add);
		hooked.get(1).invoke(new AudioChannel(DataBuffer.wrap(new byte[] {0x40, 0, 0, 1}), null));
		assertEquals(Arrays.asList(0.5), trackLevels);
	}
}
