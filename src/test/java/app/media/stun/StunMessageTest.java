/*
 * bindingRequest builds a signed and fingerprinted Binding request through an anonymous
 * StunMessage that supplies the Binding method. Each test serializes it with toBytes and parses it
 * back. fingerprintMatches recomputes the CRC over the bytes before the fingerprint attribute, and
 * the MESSAGE-INTEGRITY is checked against a password.
 */
package app.media.stun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import app.media.DataBuffer;

/**
 * A Binding request as an ICE connectivity check sends it: written, parsed back, and its
 * MESSAGE-INTEGRITY and FINGERPRINT checked; a tampered copy fails both.
 */
public class StunMessageTest {

	private static StunMessage bindingRequest() {
		StunMessage request = new StunMessage(MessageClass.Request, StunMessage.newTransactionId()) {
			@Override
			public int getMethod() {
				return bindingMethod();
			}
		};
		// The remote fragment comes first, then the local one.
		request.setUsername(new UsernameAttribute("remoteUfrag:localUfrag"));
		request.setPriority(new PriorityAttribute(1853824767L));
		request.setUseCandidate(new UseCandidateAttribute());
		// The integrity key comes from the remote password, which the receiver must use to verify.
		request.setMessageIntegrity(new MessageIntegrityAttribute(IntegrityKey.fromPassword("remotePassword")));
		// The fingerprint is set after the integrity attribute, since it must cover everything
		// before it.
		request.setFingerprint(new FingerprintAttribute());
		return request;
	}

	/** Whether the FINGERPRINT, the last 8 bytes, is the CRC of everything before it. */
	private static boolean fingerprintMatches(byte[] bytes, StunMessage parsed) {
		// The last 8 bytes are the attribute's 4-byte type and length plus its 4-byte CRC value.
		return parsed.getFingerprint().getValue() == FingerprintAttribute.compute(Arrays.copyOf(bytes, bytes.length - 8));
	}

	@Test
	public void signedRequestParsesAndVerifies() {
		StunMessage request = bindingRequest();
		byte[] bytes = request.toBytes();

		StunMessage parsed = StunMessage.parse(DataBuffer.wrap(bytes));
		assertNotNull(parsed);
		// The Binding method parses back as 1.
		assertEquals(1, parsed.getMethod());
		assertEquals(MessageClass.Request, parsed.getClassType());
		assertTrue(parsed.getTransactionId().matches(request.getTransactionId()));
		assertEquals("remoteUfrag:localUfrag", parsed.getUsername().getUsername());
		assertEquals(1853824767L, parsed.getPriority().getValue());
		assertNotNull(parsed.getUseCandidate());
		assertTrue(parsed.getMessageIntegrity().isValid(IntegrityKey.fromPassword("remotePassword")));
		// A different password must fail the check.
		assertFalse(parsed.getMessageIntegrity().isValid(IntegrityKey.fromPassword("otherPassword")));
		assertTrue(fingerprintMatches(bytes, parsed));
	}

	@Test
	public void tamperedRequestIsRefused() {
		byte[] bytes = bindingRequest().toBytes();
		bytes[24 + 4] ^= 0x01; // a letter of the USERNAME

		// The flipped byte still parses, but both checks cover it, so both must fail.
		StunMessage parsed = StunMessage.parse(DataBuffer.wrap(bytes));
		assertFalse(parsed.getMessageIntegrity().isValid(IntegrityKey.fromPassword("remotePassword")));
		assertFalse(fingerprintMatches(bytes, parsed));
	}
}
