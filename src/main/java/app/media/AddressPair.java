package app.media;

/**
 * An RSA public key (RFC 8017 appendix A.1.1), modulus and public exponent, in an ASN-1 value tree.
 */
class AddressPair {

    public AddressPair() {
        this.modulus = null;
        this.publicExponent = null;
    }

    /**
     * Converts a sequence into a public key.
     *
     * @param tree the sequence.
     * @return the decoded public key.
     */
    public static AddressPair fromSequence(TaggedElement tree) {
        AddressPair answer = null;

        // A tree that is not a sequence, or a sequence without exactly two children, yields null.
        // Children that are not octet strings throw.
        RecordList sequence = (RecordList) Equality.castTo(tree, RecordList.class);
        if (sequence != null) {
            if (ArrayLengths.objectLength(sequence.getChildren()) == 2) {
                answer = new AddressPair();
                answer.setModulus(((OctetStringValue) sequence.getChildren()[0]).getValue());
                answer.setPublicExponent(((OctetStringValue) sequence.getChildren()[1]).getValue());
            }
        }
        return answer;
    }

    /**
     * Prefixes a zero byte when the length is even, so the result has an odd length.
     *
     * @param modulus The modulus.
     * @return returns a byte stream that has an odd length.
     */
    private static byte[] padToOdd(byte[] modulus) {

        // Example: a 4-byte modulus becomes 5 bytes with a leading zero. An odd-length input is
        // returned unchanged.
        if (ArrayLengths.byteLength(modulus) % 2 == 0) {
            byte[] answer = new byte[ArrayLengths.byteLength(modulus) + 1];
            answer[0] = 0; // pad
            ByteUtils.copy(modulus, 0, answer, 1, ArrayLengths.byteLength(modulus));
            modulus = answer;
        }
        return modulus;
    }


    /**
     * Strips pad from parameter length  if necessary.
     *
     * @param value the raw value.
     * @return the effective value.
     */

    private static byte[] stripPad(byte[] value) {

        // Undoes padToOdd: an odd-length value that starts with a zero byte loses that byte.
        if (ArrayLengths.byteLength(value) % 2 == 1) {
            if (value[0] == (byte) 0)
                return ByteUtils.subArrayFrom(value, 1);

        }
        return value;

    }

    private byte[] modulus = null;

    /**
     * Gets the public exponent.
     *
     * @return a byte array.
     */
    public byte[] getPublicExponent() {
        return publicExponent;
    }

    /**
     * gets the modulus.
     *
     * @return a byte array.
     */
    public byte[] getModulus() {
        // Returns the modulus without the leading pad byte.
        return stripPad(modulus);
    }

    /**
     * Sets the public exponent.
     *
     * @param publicExponent a byte array.
     */
    public void setPublicExponent(byte[] publicExponent) {
        this.publicExponent = publicExponent;
    }

    /**
     * Sets the modulus.
     *
     * @param modulus a byte array.
     */
    public void setModulus(byte[] modulus) {
        this.modulus = AddressPair.padToOdd(modulus);
    }

    private byte[] publicExponent = null;

    /**
     * Converts the public key to a sequence.
     *
     * @return the equivalent asn-1 sequence.
     */
    public RecordList toSequence() {
        // The modulus is written in its stored, padded form. fromSequence leaves it
        // unchanged when reading it back because it is already odd-length.
        return new RecordList(new TaggedElement[]{
                new OctetStringValue(modulus),
                new OctetStringValue(publicExponent)
        });
    }

    /**
     * Constructor.
     *
     * @param modulus        the modulus.
     * @param publicExponent the public exponent.
     */
    public AddressPair(byte[] modulus, byte[] publicExponent) {
        this.setModulus(modulus);
        this.setPublicExponent(publicExponent);
    }
}
