/*
 * Supplies the SDES crypto-suite names as fixed strings.
 */
package app.sdp;

/**
 * SDES crypto-suite names (RFC 4568).
 */
public class CryptoSuites {
	public static String hmacSha1_80() {
		return "AES_CM_128_HMAC_SHA1_80";
	}

	public static String hmacSha1_32() {
		return "AES_CM_128_HMAC_SHA1_32";
	}
}
