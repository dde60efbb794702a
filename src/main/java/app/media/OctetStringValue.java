package app.media;

/**
 * An ASN.1 INTEGER (tag 2) kept as its two's-complement content octets, as used for the RSA
 * modulus and exponent.
 */
public class OctetStringValue extends TaggedElement {
	private byte[] value;

	public OctetStringValue(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}

	/**
	 * The integer's value; it must fit in 64 bits.
	 */
	public long getLongValue() {
		return new java.math.BigInteger(value).longValue();
	}

	@Override
	public byte[] getContent() {
		return value;
	}

	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		tagNumber.setValue(2);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
