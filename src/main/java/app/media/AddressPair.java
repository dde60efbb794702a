package app.media;

/**
 * Simple structure to transport a  pair of addresses in an ASN-1 Value Tree.
 */
class AddressPair {

    public AddressPair() {
        this.first = null;
        this.second = null;
    }

    /**
     * Converts a sequence into an address pair.
     *
     * @param tree the sequence.
     * @return the decoded address pair.
     */
    public static AddressPair fromSequence(TaggedElement tree) {
        AddressPair answer = null;

        // A tree that is not a sequence, or a sequence without exactly two children, yields null.
        // Children that are not octet strings throw.
        RecordList sequence = (RecordList) Equality.castTo(tree, RecordList.class);
        if (sequence != null) {
            if (ArrayLengths.objectLength(sequence.getChildren()) == 2) {
                answer = new AddressPair();
                answer.setFirst(((OctetStringValue) sequence.getChildren()[0]).getValue());
                answer.setSecond(((OctetStringValue) sequence.getChildren()[1]).getValue());
            }
        }
        return answer;
    }

    /**
     * Prefixes a zero byte when the length is even, so the result has an odd length.
     *
     * @param first The address.
     * @return returns a byte stream that has an odd length.
     */
    private static byte[] padToEven(byte[] first) {

        // Example: a 4-byte address becomes 5 bytes with a leading zero. An odd-length input is
        // returned unchanged.
        if (ArrayLengths.byteLength(first) % 2 == 0) {
            byte[] answer = new byte[ArrayLengths.byteLength(first) + 1];
            answer[0] = 0; // pad
            ByteUtils.copy(first, 0, answer, 1, ArrayLengths.byteLength(first));
            first = answer;
        }
        return first;
    }


    /**
     * Strips pad from parameter length  if necessary.
     *
     * @param value the raw value.
     * @return the effective value.
     */

    private static byte[] stripPad(byte[] value) {

        // Undoes padToEven: an odd-length value that starts with a zero byte loses that byte.
        if (ArrayLengths.byteLength(value) % 2 == 1) {
            if (value[0] == (byte) 0)
                return ByteUtils.subArrayFrom(value, 1);

        }
        return value;

    }

    private byte[] first = null;

    /**
     * Gets the second address.
     *
     * @return a byte array.
     */
    public byte[] getSecond() {
        return second;
    }

    /**
     * gets the first address.
     *
     * @return a byte array.
     */
    public byte[] getFirst() {
        // Returns the address without the leading pad byte.
        return stripPad(first);
    }

    /**
     * Sets the second address.
     *
     * @param second address a byte array.
     */
    public void setSecond(byte[] second) {
        this.second = second;
    }

    /**
     * Sets the first address.
     *
     * @param first address a byte array.
     */
    public void setFirst(byte[] first) {
        this.first = AddressPair.padToEven(first);
    }

    private byte[] second = null;

    /**
     * Converts an address pair to a sequence.
     *
     * @return the equivalent asn-1 sequence.
     */
    public RecordList toSequence() {
        // The first address is written in its stored, padded form. fromSequence leaves it
        // unchanged when reading it back because it is already odd-length.
        return new RecordList(new TaggedElement[]{
                new OctetStringValue(first),
                new OctetStringValue(second)
        });
    }

    /**
     * Constructor.
     *
     * @param first  first address.
     * @param second second address.
     */
    public AddressPair(byte[] first, byte[] second) {
        this.setFirst(first);
        this.setSecond(second);
    }
}
