/*
 * Turns a TLS or DTLS handshake type number into its message name for logs.
 */
package app.media;

/**
 * Names of the TLS/DTLS handshake message types (RFC 5246 section 7.4, RFC 6347 section 4.2.2).
 */
public class HandshakeType {
	public static String nameOf(int type) {
		switch (type) {
			case 0:
				return "HelloRequest";
			case 1:
				return "ClientHello";
			case 2:
				return "ServerHello";
			case 3:
				return "HelloVerifyRequest";
			case 4:
				return "NewSessionTicket";
			case 11:
				return "Certificate";
			case 12:
				return "ServerKeyExchange";
			case 13:
				return "CertificateRequest";
			case 14:
				return "ServerHelloDone";
			case 15:
				return "CertificateVerify";
			case 16:
				return "ClientKeyExchange";
			case 20:
				return "Finished";
			default:
				// An unlisted number keeps its value in the text, so logs still show what arrived.
				return "Unknown (" + type + ")";
		}
	}
}
