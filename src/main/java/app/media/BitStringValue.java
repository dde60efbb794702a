/*
 * Builds and reads the SCTP stale-cookie error cause as eight bytes: a 2-byte type of 3, a 2-byte
 * length of 8, then the staleness as an unsigned 32-bit value. parse reverses encode and reports
 * through the holder how many bytes it used.
 */
package app.media;

/**
 * SCTP error cause 3, Stale Cookie Error (RFC 4960 section 3.3.10.3): by how many microseconds
 * the cookie was stale.
 */
class BitStringValue extends Asn1Value {

    private long measureOfStaleness;

    public BitStringValue(long measureOfStaleness) {
        super.setType(0x0003);
        setMeasureOfStaleness(measureOfStaleness);
    }

    public static byte[] encode(BitStringValue error) {
        ByteWriter errorBuilder = new ByteWriter();
        errorBuilder.write(ByteCodec.encodeUnsignedShort(error.getType(), false));
        // The length counts the whole cause: 2 type bytes, 2 length bytes and 4 staleness bytes
        // make 8.
        errorBuilder.write(ByteCodec.encodeUnsignedShort(8, false));
        errorBuilder.write(ByteCodec.encodeUnsignedInt(error.getMeasureOfStaleness(), false));
        return errorBuilder.toArray();
    }

    public static BitStringValue parse(byte[] errorData, IntHolder consumed) {
        try {
            // The type and length at offsets 0 to 3 are skipped without being checked; the
            // staleness starts at offset 4.
            long measure = ByteCodec.readUnsignedInt(errorData, 4, false);
            // Sets 8 without reading the length field.
            consumed.setValue(8);
            SctpLog.debug(MessageFormatter.format("SCTP Error: stale cookie, staleness {0} microseconds.", LongText.toText(measure)));
            return new BitStringValue(measure);
        } catch (Exception e) {
            // Any exception from the read sets consumed to 0 and returns null, so the caller can
            // tell nothing was parsed.
            consumed.setValue(0);
            return null;
        }
    }

    @Override
    public byte[] encode() {
        return encode(this);
    }

    public long getMeasureOfStaleness() {
        return measureOfStaleness;
    }

    public void setMeasureOfStaleness(long measureOfStaleness) {
        this.measureOfStaleness = measureOfStaleness;
    }

}
