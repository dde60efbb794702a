package app.media;

/**
 * Error cause with type code 13. Its payload is kept as raw bytes.
 */
class ProtocolViolationCause extends Asn1Value {
    private byte[] causeData;

    /**
     * Crée une cause indiquant une violation du protocole SCTP.
     *
     * @param data le chargement de la cause sous forme d'octets encodés.
     */

    public ProtocolViolationCause(byte[] data) {
        super.setType(13);
        this.setCauseData(data);
    }

    /**
     * Serializes a cause.
     *
     * @param cause the cause to serialize.
     * @return the encoded byte representation of the cause.
     */
    public static byte[] serialize(ProtocolViolationCause cause) {
        ByteWriter writer = new ByteWriter();
        // type
        writer.writeBytes(ByteCodec.encodeUnsignedShort(cause.getType(), false));


        // With null data the cause is only the type and length fields, 4 bytes in all.
        if (cause.getCauseData() != null)
            writer.writeBytes(cause.getCauseData());

        // The length goes in at offset 2, after the type, and counts its own two bytes. Example: 6
        // data bytes give a size of 8 here and a length of 10. No padding is written.
        writer.writeAt(2, ByteCodec.encodeUnsignedShort(writer.size() + 2, false));
        return writer.toByteArray();

    }


    /**
     * Parse raw bytes into a cause.
     *
     * @param buffer              the buffer containing the encoded cause.
     * @param bytesLengthConsumed the output parameter used to return to the caller the number of bytes decoded.
     * @return the decoded cause.
     */
    public static ProtocolViolationCause parse(byte[] buffer, IntHolder bytesLengthConsumed) {
        ProtocolViolationCause cause = null;
        try {
            int length = ByteCodec.readUnsignedShort(buffer, 2, false);
            byte[] data = null;
            String text = "";
            // A declared length of 4 or less leaves data null.
            if (length > 4) {
                data = new byte[length - 4];
                ByteUtils.copy(buffer, 4, data, 0, ArrayLengths.byteLength(data));
                try {
                    // The text is only logged. If decoding fails, the message is logged without
                    // it.
                    text = Utf8Codec.create().decode(data, 0, ArrayLengths.byteLength(data));
                } catch (Exception ex) {

                }
            }

            SctpLog.debug(Messages.format(
                    "SCTP Error: SCTP protocol violation. {0}",  text));

            // The consumed count is the declared length, with no padding added.
            bytesLengthConsumed.setValue(length);

            cause = new ProtocolViolationCause(data);
        } catch (Exception ex) {
            SctpLog.severe("Could not parse ProtocolViolation");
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
        return ProtocolViolationCause.serialize(this);
    }

    public byte[] getCauseData() {
        return causeData;
    }

    public void setCauseData(byte[] causeData) {
        this.causeData = causeData;
    }

}
