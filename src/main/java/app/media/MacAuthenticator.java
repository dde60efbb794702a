/*
 * Computes HMAC tags over DataBuffer ranges with one Mac initialised at construction. computeTag
 * and the FilterStage transform share it.
 */
package app.media;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC with a fixed key (RFC 2104), used for the SRTP and SRTCP authentication tags.
 */
public class MacAuthenticator extends FilterStage {
	private Mac mac;

	public MacAuthenticator(HmacAlgorithm algorithm, DataBuffer key) {
		super(algorithm);
		// Any algorithm other than HmacMd5 or HmacSha256 maps to HMAC-SHA1.
		String name = Equality.isEqual(algorithm, HmacAlgorithm.HmacMd5) ? "HmacMD5" : Equality.isEqual(algorithm, HmacAlgorithm.HmacSha256) ? "HmacSHA256" : "HmacSHA1";
		try {
			mac = Mac.getInstance(name);
			mac.init(new SecretKeySpec(key.getData(), key.getOffset(), key.getLength(), name));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The full-length tag of the input.
	 */
	public DataBuffer computeTag(DataBuffer input) {
		return transform(input);
	}

	@Override
	protected DataBuffer transform(DataBuffer buffer) {
		// A Mac is not thread-safe, so update and doFinal run under one lock. doFinal resets the
		// Mac, so each call tags only its own input.
		synchronized (mac) {
			mac.update(buffer.getData(), buffer.getOffset(), buffer.getLength());
			return DataBuffer.wrap(mac.doFinal());
		}
	}

	@Override
	protected void flush() {
		synchronized (mac) {
			// Discards any partial input so the next tag starts from the key alone.
			mac.reset();
		}
	}
}
