package app.media;

/**
 * The parts of an RSA key as unsigned big-endian byte arrays, in RSAPrivateCrtKeySpec order:
 * modulus, public exponent (payload), private exponent (nonce), prime p (exponent), prime q
 * (checksum), dP (signature), dQ (issuer key) and the CRT coefficient (header).
 */
public class KeyMaterial {
	private byte[] modulus;
	private byte[] payload;
	private byte[] nonce;
	private byte[] exponent;
	private byte[] checksum;
	private byte[] signature;
	private byte[] issuerKey;
	private byte[] header;

	public KeyMaterial() {
	}

	/**
	 * True when the public parts are present.
	 */
	public boolean isPartial() {
		return modulus != null && payload != null;
	}

	/**
	 * True when the private parts are present as well.
	 */
	public boolean isComplete() {
		return isPartial() && nonce != null && exponent != null && checksum != null && signature != null && issuerKey != null && header != null;
	}

	public byte[] getModulus() {
		return modulus;
	}

	public void setModulus(byte[] value) {
		modulus = value;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] value) {
		payload = value;
	}

	public byte[] getNonce() {
		return nonce;
	}

	public void setNonce(byte[] value) {
		nonce = value;
	}

	public byte[] getExponent() {
		return exponent;
	}

	public void setExponent(byte[] value) {
		exponent = value;
	}

	public byte[] getChecksum() {
		return checksum;
	}

	public void setChecksum(byte[] value) {
		checksum = value;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] value) {
		signature = value;
	}

	public byte[] getIssuerKey() {
		return issuerKey;
	}

	public void setIssuerKey(byte[] value) {
		issuerKey = value;
	}

	public byte[] getHeader() {
		return header;
	}

	public void setHeader(byte[] value) {
		header = value;
	}
}
