/*
 * Converts an invalid-stream-identifier error cause, type 0x0001, between an object and its fixed
 * eight-byte wire form. The static encode writes the type, the length and the stream identifier.
 * Parse reads the identifier back and sets the caller's consumed counter so the caller can step
 * past the cause.
 */
package app.media;

class InvalidStreamIdentifierCause extends Asn1Value {

    private int streamIdentifier;

    public InvalidStreamIdentifierCause(int streamIdentifier) {
        super.setType(0x0001);
        setStreamIdentifier(streamIdentifier);
    }

    public static byte[] encode(InvalidStreamIdentifierCause error) {
        ByteWriter errorBuilder = new ByteWriter();
        errorBuilder.write(ByteCodec.encodeUnsignedShort(error.getType(), false));
        int length = 8;
        errorBuilder.write(ByteCodec.encodeUnsignedShort(length, false));
        errorBuilder.write(ByteCodec.encodeUnsignedShort(error.getStreamIdentifier(), false));
        // Six bytes have been written so far, so paddingLength(6) adds 2 and the output matches
        // the declared length of 8.
        Chunk.writePadding(errorBuilder);
        return errorBuilder.toArray();
    }

    public static InvalidStreamIdentifierCause parse(byte[] errorData, IntHolder consumed) {
        try {
            // Offset 4 skips the type and length fields. The length on the wire is never read, and
            // 8 is always reported.
            int streamIdentifier = ByteCodec.readUnsignedShort(errorData, 4, false);
            int length = 8;
            consumed.setValue(length);
            SctpLog.debug(MessageFormatter.format("SCTP Error: invalid stream identifier: {0}.",
                    IntText.toText(streamIdentifier)));
            return new InvalidStreamIdentifierCause(streamIdentifier);
        } catch (Exception e) {
            // Any exception while reading reports zero consumed and returns null, so the caller
            // can detect the failure.
            consumed.setValue(0);
            return null;
        }
    }

    @Override
    public byte[] encode() {
        return encode(this);
    }

    public int getStreamIdentifier() {
        return streamIdentifier;
    }

    public void setStreamIdentifier(int streamIdentifier) {
        this.streamIdentifier = streamIdentifier;
    }

}
