/*
 * Builds and reads the cause that carries the abort reason bytes. encode writes the type, a length
 * covering the 4-byte header plus the reason, the reason, and then padding. parse reads that
 * length back to size the reason and report how far the cursor moves.
 */
package app.media;

/**
 * SCTP error cause 12, User-Initiated Abort (RFC 4960 section 3.3.10.12): the upper layer's
 * reason for the abort.
 */
class UserInitiatedAbort extends Asn1Value {

    private byte[] reason;

    public UserInitiatedAbort(byte[] reason) {
        super.setType(0x000C);
        setReason(reason);
    }

    public static byte[] encode(UserInitiatedAbort error) {
        ByteWriter errorBuilder = new ByteWriter();
        // A null reason is written as an empty one, giving a length of 4.
        byte[] reason = error.getReason() == null ? new byte[0] : error.getReason();
        errorBuilder.write(ByteCodec.encodeUnsignedShort(error.getType(), false));
        errorBuilder.write(ByteCodec.encodeUnsignedShort(4 + reason.length, false));
        errorBuilder.write(reason);
        // Padding follows the cause but is not counted in its length field.
        Chunk.writePadding(errorBuilder);
        return errorBuilder.toArray();
    }

    public static UserInitiatedAbort parse(byte[] errorData, IntHolder consumed) {
        try {
            int length = ByteCodec.readUnsignedShort(errorData, 2, false);
            // A length below 4 makes the array size negative; the catch turns that into null with
            // 0 consumed.
            byte[] reason = new byte[length - 4];
            ByteUtils.copy(errorData, 4, reason, 0, reason.length);
            // Consumed includes padding, so the caller's next cause starts past it.
            consumed.setValue(length + Chunk.paddingLength(length));
            return new UserInitiatedAbort(reason);
        } catch (Exception e) {
            consumed.setValue(0);
            return null;
        }
    }

    @Override
    public byte[] encode() {
        return encode(this);
    }

    public byte[] getReason() {
        return reason;
    }

    public void setReason(byte[] reason) {
        this.reason = reason;
    }

}
