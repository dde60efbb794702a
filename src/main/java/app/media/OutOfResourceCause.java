package app.media;

/**
 * SCTP error cause 4, Out of Resource (RFC 4960 section 3.3.10.4): the sender is out of resource.
 * It carries no cause-specific information.
 */
class OutOfResourceCause extends Asn1Value {

    public OutOfResourceCause() {
        super.setType(0x0004);
    }

    public static byte[] encode(OutOfResourceCause error) {
        ByteWriter errorBuilder = new ByteWriter();
        errorBuilder.write(ByteCodec.encodeUnsignedShort(error.getType(), false));
        errorBuilder.write(ByteCodec.encodeUnsignedShort(4, false));
        return errorBuilder.toArray();
    }

    public static OutOfResourceCause parse(byte[] errorData, IntHolder consumed) {
        try {
            // Reading the length checks that the 4-byte header is there.
            ByteCodec.readUnsignedShort(errorData, 2, false);
            consumed.setValue(4);
            SctpLog.debug("SCTP Error: out of resource.");
            return new OutOfResourceCause();
        } catch (Exception e) {
            consumed.setValue(0);
            return null;
        }
    }

    @Override
    public byte[] encode() {
        return encode(this);
    }

}
