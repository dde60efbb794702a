package app.media;

class UnresolvableAddressCause extends Asn1Value {

    private Parameter address;


    /**
     * Constructor
     *
     * @param address the address that is unresolvavble.
     */
    public UnresolvableAddressCause(Parameter address) {
        // Error cause with type code 5. It wraps one encoded address parameter.
        super.setType(5);
        this.setAddress(address);
    }

    /**
     * Serializes a cause.
     *
     * @param cause the cause to serialize.
     * @return the encoded byte representation of the cause.
     */
    public static byte[] serialize(UnresolvableAddressCause cause) {
        ByteWriter writer = new ByteWriter();

        // type
        writer.writeBytes(ByteCodec.encodeUnsignedShort(cause.getType(), false));
        // The address must be set; a null address throws here.
        byte[] param = cause.getAddress().encode();
        // The length is written directly: 4 header bytes plus the parameter. Example: an 8-byte
        // parameter gives 12.
        writer.writeBytes(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(param) + 4, false));
        writer.writeBytes(param);
        return writer.toByteArray();
    }

    /**
     * Parse raw bytes into a cause.
     *
     * @param buffer              the buffer containing the encoded cause.
     * @param bytesLengthConsumed the output parameter used to return to the caller the number of bytes decoded.
     * @return the decoded cause.
     */
    public static UnresolvableAddressCause parse(byte[] buffer, IntHolder bytesLengthConsumed) {
        UnresolvableAddressCause cause = null;

        try {

            // The parameter starts after the 4-byte type and length header.
            Parameter parameter = Parameter.parse(buffer, 4, bytesLengthConsumed);
            cause = new UnresolvableAddressCause(parameter);

            // Adds the 4 header bytes to the count that Parameter.parse left in
            // bytesLengthConsumed.
            bytesLengthConsumed.setValue(bytesLengthConsumed.getValue() + 4);
            SctpLog.debug("SCTP Error: unresolvable address.");

        } catch (Exception ex) {
            // On failure this returns null and reports 0 bytes consumed, without logging.
            bytesLengthConsumed.setValue(0);
        }
        return cause;
    }


    /**
     * Serializes this parameter instance.
     *
     * @return encoded representation of this instance.
     */
    @Override
    public byte[] encode() {
        return UnresolvableAddressCause.serialize(this);
    }


    /**
     * Gets the unresolved address.
     *
     * @return the unresolved address.
     */
    public Parameter getAddress() {
        return address;
    }

    public void setAddress(Parameter address) {
        this.address = address;
    }
}
