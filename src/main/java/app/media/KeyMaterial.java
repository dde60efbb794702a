package app.media;

/**
 * The parts of an RSA key as unsigned big-endian byte arrays, in RSAPrivateCrtKeySpec order:
 * modulus, public exponent, private exponent, prime p, prime q, dP, dQ and the CRT coefficient.
 */
public class KeyMaterial {
	private byte[] modulus;
	private byte[] publicExponent;
	private byte[] privateExponent;
	private byte[] primeP;
	private byte[] primeQ;
	private byte[] primeExponentP;
	private byte[] primeExponentQ;
	private byte[] crtCoefficient;

	public KeyMaterial() {
	}

	/**
	 * True when the public parts are present.
	 */
	public boolean isPartial() {
		return modulus != null && publicExponent != null;
	}

	/**
	 * True when the private parts are present as well.
	 */
	public boolean isComplete() {
		return isPartial() && privateExponent != null && primeP != null && primeQ != null && primeExponentP != null && primeExponentQ != null && crtCoefficient != null;
	}

	public byte[] getModulus() {
		return modulus;
	}

	public void setModulus(byte[] value) {
		modulus = value;
	}

	public byte[] getPublicExponent() {
		return publicExponent;
	}

	public void setPublicExponent(byte[] value) {
		publicExponent = value;
	}

	public byte[] getPrivateExponent() {
		return privateExponent;
	}

	public void setPrivateExponent(byte[] value) {
		privateExponent = value;
	}

	public byte[] getPrimeP() {
		return primeP;
	}

	public void setPrimeP(byte[] value) {
		primeP = value;
	}

	public byte[] getPrimeQ() {
		return primeQ;
	}

	public void setPrimeQ(byte[] value) {
		primeQ = value;
	}

	public byte[] getPrimeExponentP() {
		return primeExponentP;
	}

	public void setPrimeExponentP(byte[] value) {
		primeExponentP = value;
	}

	public byte[] getPrimeExponentQ() {
		return primeExponentQ;
	}

	public void setPrimeExponentQ(byte[] value) {
		primeExponentQ = value;
	}

	public byte[] getCrtCoefficient() {
		return crtCoefficient;
	}

	public void setCrtCoefficient(byte[] value) {
		crtCoefficient = value;
	}
}
