package app.media.stun;

import app.media.DataBuffer;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MESSAGE-INTEGRITY attribute: HMAC-SHA1 over the message up to this attribute, with the header
 * length counting up to and including it (RFC 5389 section 15.4). An outgoing attribute holds the
 * key and is signed when the message is written; a received one holds the HMAC and the bytes it
 * covers, so it can be checked with isValid.
 */
public class MessageIntegrityAttribute extends StunAttribute {
	private IntegrityKey key;
	private byte[] hmac = new byte[20];
	private byte[] signedBytes;

	public MessageIntegrityAttribute(IntegrityKey key) {
		this.key = key;
	}

	private MessageIntegrityAttribute() {
	}

	/**
	 * A received attribute; signedBytes are the message bytes before it, with the length field
	 * already adjusted.
	 */
	static MessageIntegrityAttribute parse(DataBuffer data, int offset, byte[] signedBytes) {
		MessageIntegrityAttribute attribute = new MessageIntegrityAttribute();
		attribute.hmac = data.slice(offset, 20).toByteArray();
		attribute.signedBytes = signedBytes;
		return attribute;
	}

	public IntegrityKey getKey() {
		return key;
	}

	static byte[] computeHmac(IntegrityKey key, byte[] input) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA1"));
			return mac.doFinal(input);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Signs: computes the HMAC of the given message bytes with this attribute's key.
	 */
	void sign(byte[] input) {
		hmac = computeHmac(key, input);
	}

	/**
	 * True when the received HMAC matches the one computed with the given key.
	 */
	public boolean isValid(IntegrityKey key) {
		if (signedBytes == null || key == null) {
			return false;
		}
		return MessageDigest.isEqual(hmac, computeHmac(key, signedBytes));
	}

	@Override
	public int getType() {
		return messageIntegrityType();
	}

	@Override
	protected int getLength() {
		return 20;
	}

	@Override
	protected void writeBody(DataBuffer buffer, int offset) {
		buffer.writeBytes(hmac, offset);
	}

	@Override
	public String toString() {
		return "MESSAGE-INTEGRITY";
	}
}
