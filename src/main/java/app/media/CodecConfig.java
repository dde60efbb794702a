/*
 * Holds the nine integer fields of a key record as byte arrays, which parse fills from a
 * nine-child RecordList of OctetStringValue items. Every setter except the public exponent's runs
 * the bytes through padToOdd, and every matching getter undoes that with stripPadding. Stored
 * arrays therefore have odd length, while callers see the bytes they set. setVersion discards its
 * value.
 */
package app.media;

/**
 * An RSA private key record (RFC 8017 appendix A.1.2): version, modulus, public and private
 * exponent, primes p and q, their exponents and the CRT coefficient. The padded fields are kept
 * at odd length by padToOdd on set and stripped on get. publicExponent is stored and returned
 * untouched.
 */
class CodecConfig {
    private byte[] modulus = null;
    private byte[] publicExponent = null;
    private byte[] privateExponent = null;
    private byte[] primeP = null;
    private byte[] primeQ = null;

    private byte[] primeExponentP = null;
    private byte[] primeExponentQ = null;
    private byte[] crtCoefficient = null;

    /**
     * A null result from tryCast ends parsing with null. Child 0 is read as a long and narrowed to
     * int before it goes to setVersion, which drops it.
     */
    public static CodecConfig parse(final TaggedElement element) {
        final RecordList recordList = (RecordList) Equality.tryCast(element, RecordList.class);

        if (recordList == null) return null;
        // Anything other than a record list of exactly nine children yields null. The children are
        // read in fixed order and cast to OctetStringValue unchecked.
        if (ArrayLengths.objectLength(recordList.getChildren()) != 9) return null;
        final CodecConfig codecConfig = new CodecConfig();
        codecConfig.setVersion((int) ((OctetStringValue)recordList.getChildren()[0]).getLongValue());
        codecConfig.setModulus(((OctetStringValue)recordList.getChildren()[1]).getValue());
        codecConfig.setPublicExponent(((OctetStringValue)recordList.getChildren()[2]).getValue());
        codecConfig.setPrivateExponent(((OctetStringValue)recordList.getChildren()[3]).getValue());
        codecConfig.setPrimeP(((OctetStringValue)recordList.getChildren()[4]).getValue());
        codecConfig.setPrimeQ(((OctetStringValue)recordList.getChildren()[5]).getValue());
        codecConfig.setPrimeExponentP(((OctetStringValue)recordList.getChildren()[6]).getValue());
        codecConfig.setPrimeExponentQ(((OctetStringValue)recordList.getChildren()[7]).getValue());
        codecConfig.setCrtCoefficient(((OctetStringValue)recordList.getChildren()[8]).getValue());

        return codecConfig;
    }

    /**
     * An even-length array gets one zero byte prepended; odd-length arrays and null are returned
     * as the same reference. For example, the 4 bytes {a,b,c,d} become the 5 bytes {0,a,b,c,d},
     * while a 3-byte array comes back unchanged.
     */
    private static byte[] padToOdd(final byte[] buffer) {
        byte[] newBuffer = buffer;

        if (newBuffer != null) {
            if (ArrayLengths.byteLength(newBuffer) % 2 == 0) { // pad to make odd
                newBuffer = new byte[ArrayLengths.byteLength(newBuffer) + 1];
                newBuffer[0] = 0;
                ByteUtils.copy(buffer, 0, newBuffer, 1, ArrayLengths.byteLength(buffer));
            }
        }

        return newBuffer;
    }

    /**
     * Reverses padToOdd: an odd-length array starting with 0 loses its first byte, so {0,a,b,c,d}
     * comes back as {a,b,c,d}. Any other array, whether even in length or starting with a nonzero
     * byte, is returned as is, and null stays null.
     */
    private static byte[] stripPadding(final byte[] buffer) {
        if (buffer != null) {
            if (ArrayLengths.byteLength(buffer) % 2 == 1 && buffer[0] == 0) { // remove the leading 0 padding
                return ByteUtils.subArrayFrom(buffer, 1);
            } else {
                return buffer;
            }
        } else {
            return null;
        }
    }

    /**
     * Like the other padded getters below, this strips padding, so a value that was set with even
     * length is read back at that length.
     */
    public byte[] getCrtCoefficient() {
        return stripPadding(crtCoefficient);
    }

    public byte[] getPrimeExponentP() {
        return stripPadding(primeExponentP);
    }

    public byte[] getPrimeExponentQ() {
        return stripPadding(primeExponentQ);
    }

    public byte[] getModulus() {
        return stripPadding(modulus);
    }

    public byte[] getPrimeP() {
        return stripPadding(primeP);
    }

    public byte[] getPrimeQ() {
        return stripPadding(primeQ);
    }

    public byte[] getPrivateExponent() {
        return stripPadding(privateExponent);
    }

    public byte[] getPublicExponent() {
        return publicExponent;
    }


    public void setCrtCoefficient(final byte[] value) {
        crtCoefficient = padToOdd(value);
    }

    public void setPrimeExponentP(final byte[] value) {
        primeExponentP = padToOdd(value);
    }

    public void setPrimeExponentQ(final byte[] value) {
        primeExponentQ = padToOdd(value);
    }

    public void setModulus(final byte[] value) {
        modulus = padToOdd(value);
    }

    public void setPrimeP(final byte[] value) {
        primeP = padToOdd(value);
    }

    public void setPrimeQ(final byte[] value) {
        primeQ = padToOdd(value);
    }

    public void setPrivateExponent(final byte[] value) {
        privateExponent = padToOdd(value);
    }

    public void setPublicExponent(final byte[] value) {
        publicExponent = value;
    }

    public void setVersion(int value) {
        // version is ignored
    }
    /**
     * setVersion stores nothing, so a new instance has every field null.
     */
    public CodecConfig() {
        setVersion(0);
    }
}
