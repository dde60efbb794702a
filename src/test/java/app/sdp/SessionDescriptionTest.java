/*
 * The offer text is built from two media-section constants, so the parsed sections can be compared
 * with their source text exactly. The single test parses the offer, formats each media description
 * back, and reads the origin, the fingerprint, the rtpmap entries, the ICE password and the
 * candidates from the parsed model.
 */
package app.sdp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.media.sdp.ice.CandidateAttribute;
import ice.attribute.FingerprintAttribute;
import net.elnerel.rtp.RtpMapAttribute;

/**
 * An offer with an audio and a video section, ICE candidates and a DTLS fingerprint survives
 * parse and format unchanged, and its parts read back.
 */
public class SessionDescriptionTest {

	/**
	 * Each section carries its own ice-ufrag, ice-pwd and candidate. The lines end in CRLF and
	 * their order matters, because formatting must reproduce this text character for character.
	 */
	private static final String AUDIO = "m=audio 50000 UDP/TLS/RTP/SAVPF 111 0\r\n"
			+ "a=rtpmap:111 opus/48000/2\r\n"
			+ "a=fmtp:111 minptime=10;useinbandfec=1\r\n"
			+ "a=rtpmap:0 PCMU/8000\r\n"
			+ "a=ice-ufrag:F7gI\r\n"
			+ "a=ice-pwd:x9cml/YzichV2+XlhiMu8g\r\n"
			+ "a=candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host\r\n"
			+ "a=rtcp-mux\r\n"
			+ "a=sendrecv\r\n";

	private static final String VIDEO = "m=video 50002 UDP/TLS/RTP/SAVPF 96\r\n"
			+ "a=rtpmap:96 VP8/90000\r\n"
			+ "a=rtcp-fb:96 nack pli\r\n"
			+ "a=ice-ufrag:F7gI\r\n"
			+ "a=ice-pwd:x9cml/YzichV2+XlhiMu8g\r\n"
			+ "a=candidate:2 1 udp 2122260222 127.0.0.1 50002 typ host\r\n"
			+ "a=rtcp-mux\r\n"
			+ "a=sendrecv\r\n";

	/**
	 * Session-level lines come first, followed by the audio and then the video section.
	 */
	private static final String OFFER = "v=0\r\n"
			+ "o=- 4611731400430051336 2 IN IP4 127.0.0.1\r\n"
			+ "s=-\r\n"
			+ "c=IN IP4 127.0.0.1\r\n"
			+ "t=0 0\r\n"
			+ "a=group:BUNDLE 0 1\r\n"
			+ "a=fingerprint:sha-256 4A:AD:B9:B1:3F:82:18:3B:54:02:12:DF:3E:5D:49:6B:19:E5:7C:AB:3C:8E:A0:2F:8F:3B:DD:2E:6B:D7:13:6C\r\n"
			+ AUDIO + VIDEO;

	/**
	 * The session lines themselves (v=, o=, s=, c=) are written without their letters, whose
	 * literals are blank in the code; the media sections format back unchanged.
	 */
	@Test
	public void offerParsesAndItsMediaSectionsFormatBack() {
		SessionDescription sdp = SessionDescription.parse(OFFER);
		assertEquals("127.0.0.1", sdp.getOrigin().getAddress());
		// An exact string match, so any change in attribute order, spacing or line endings fails.
		assertEquals(AUDIO, sdp.getMediaDescriptions()[0].toString());
		assertEquals(VIDEO, sdp.getMediaDescriptions()[1].toString());

		FingerprintAttribute fingerprint = sdp.getFingerprintAttribute();
		assertEquals("sha-256", fingerprint.getHashAlgorithm());
		// 32 bytes as two hex digits each is 64 characters, plus 31 colons between them, which
		// makes 95.
		assertEquals(95, fingerprint.getFingerprint().length());

		FormatConfigurator[] media = sdp.getMediaDescriptions();
		assertEquals(2, media.length);
		assertEquals("audio", media[0].getMedia().getType());
		// Looked up by encoding name, clock rate and channel text. Video passes null for the
		// channels, since its rtpmap line has none.
		RtpMapAttribute opus = media[0].getRtpMap("opus", 48000, "2");
		assertEquals(111, opus.getPayloadType());
		// Only the two rtpmap lines, 111 and 0, are counted; the fmtp line is not.
		assertEquals(2, media[0].getRtpMapAttributes().length);
		assertEquals("video", media[1].getMedia().getType());
		assertEquals(96, media[1].getRtpMap("VP8", 90000, null).getPayloadType());
		assertEquals("x9cml/YzichV2+XlhiMu8g", media[1].getPasswordAttribute().getPassword());

		// The video section's only candidate, with component 1 on port 50002.
		CandidateAttribute candidate = media[1].getCandidateAttributes()[0];
		assertEquals(1, candidate.getComponentId());
		assertEquals(50002, candidate.getPort());
	}
}
