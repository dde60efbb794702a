package app.media.stun;

import java.nio.charset.StandardCharsets;

/**
 * The HMAC-SHA1 key of a MESSAGE-INTEGRITY attribute.
 */
public class IntegrityKey {
	private byte[] bytes;

	public IntegrityKey(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Short-term credentials (ICE): the key is the password itself, UTF-8 encoded (RFC 5389
	 * section 15.4).
	 */
	public static IntegrityKey fromPassword(String password) {
		return new IntegrityKey(password.getBytes(StandardCharsets.UTF_8));
	}

	public byte[] getBytes() {
		return bytes;
	}
}
