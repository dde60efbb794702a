package app.media;

/**
 * A side's DTLS parameters (RFC 8842): its role in the handshake and the fingerprints of its
 * certificates.
 */
public class DtlsParameters {
	private SetupRole role;
	private HashAlgorithm[] fingerprints;

	public DtlsParameters(SetupRole role, HashAlgorithm[] fingerprints) {
		this.role = role;
		this.fingerprints = fingerprints;
	}

	public SetupRole getRole() {
		return role;
	}

	public HashAlgorithm[] getFingerprints() {
		return fingerprints;
	}
}
