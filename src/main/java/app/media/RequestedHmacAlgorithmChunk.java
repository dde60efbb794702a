/*
 * Encodes and parses a parameter holding a list of HMAC algorithm identifiers, each a 16-bit
 * unsigned value after a 4-byte type and length header, followed by padding.
 */
package app.media;

class RequestedHmacAlgorithmChunk extends Parameter {
    private int[] hmacAlgorithms;

	public RequestedHmacAlgorithmChunk(int[] hmacAlgorithms) {
        super.setType(32772);
        this.setHmacAlgorithms(hmacAlgorithms);
    }

    public static byte[] encode(RequestedHmacAlgorithmChunk value) {
        ByteWriter writer = new ByteWriter();
        writer.write(ByteCodec.encodeUnsignedShort(value.getType(), false));
        // The length field counts the header plus two bytes per algorithm, without padding; three
        // algorithms give 3*2+4 = 10.
        writer.write(ByteCodec.encodeUnsignedShort((ArrayLengths.intLength(value.getHmacAlgorithms()) * 2) + 4, false));
        for (int hmacAlgorithm : value.getHmacAlgorithms()) {
            writer.write(ByteCodec.encodeUnsignedShort(hmacAlgorithm, false));
        }
        Chunk.writePadding(writer);
        return writer.toArray();
    }

    public static RequestedHmacAlgorithmChunk parse(byte[] chunk, IntHolder numberProcessed) {
        RequestedHmacAlgorithmChunk result;
        try {

            int length = ByteCodec.readUnsignedShort(chunk, 2, false);

            // The entry count comes from the length field, e.g. length 10 gives (10-4)/2 = 3
            // entries at offsets 4, 6 and 8; numberProcessed is then set to the length plus its
            // padding.
            int[] hmacAlgorithms = new int[(length - 4) / 2];
            for (int i = 0; i < ArrayLengths.intLength(hmacAlgorithms); i++) {
                hmacAlgorithms[i] = ByteCodec.readUnsignedShort(chunk, (i * 2) + 4, false);
            }

            numberProcessed.setValue(length + Chunk.paddingLength(length));
            result = new RequestedHmacAlgorithmChunk(hmacAlgorithms);
        } catch (Exception e) {
            // On any failure numberProcessed becomes 0 and null is returned.
            numberProcessed.setValue(0);
            SctpLog.debug("Could not read RequestedHMACAlgorithmChunkParameter.");
            result = null;
        }

        return result;
    }

    @Override
	public byte[] toBytes() {
        return RequestedHmacAlgorithmChunk.encode(this);
    }

    public int[] getHmacAlgorithms() {
        return this.hmacAlgorithms;
    }

    public void setHmacAlgorithms(int[] value) {
        this.hmacAlgorithms = value;
    }
}
