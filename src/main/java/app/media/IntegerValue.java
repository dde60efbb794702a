/*
 * Encodes and parses the SCTP Missing Mandatory Parameter error cause: a 4-byte cause header, a
 * 4-byte count, then one 16-bit parameter type per missing parameter, padded. encode builds that
 * layout from the type array, and parse rebuilds the array and reports how many bytes it consumed,
 * or 0 with a null result on failure.
 */
package app.media;

/**
 * SCTP error cause 2, Missing Mandatory Parameter (RFC 4960 section 3.3.10.2): the types of the
 * mandatory parameters that were missing.
 */
class IntegerValue extends Asn1Value {

    private int[] missingParameterTypes;

    public IntegerValue(int[] missingParameterTypes) {
        super.setType(0x0002);
        setMissingParameterTypes(missingParameterTypes);
    }

    public static byte[] encode(IntegerValue error) {
        ByteWriter errorBuilder = new ByteWriter();
        int[] types = error.getMissingParameterTypes();
        errorBuilder.write(ByteCodec.encodeUnsignedShort(error.getType(), false));
        // The length excludes padding. With three missing types it is 8 + 2 * 3 = 14 before
        // padding is appended.
        errorBuilder.write(ByteCodec.encodeUnsignedShort(8 + 2 * types.length, false));
        errorBuilder.write(ByteCodec.encodeUnsignedInt(types.length, false));
        for (int type : types) {
            errorBuilder.write(ByteCodec.encodeUnsignedShort(type, false));
        }
        Chunk.writePadding(errorBuilder);
        return errorBuilder.toArray();
    }

    public static IntegerValue parse(byte[] errorData, IntHolder consumed) {
        try {
            int length = ByteCodec.readUnsignedShort(errorData, 2, false);
            int count = (int) ByteCodec.readUnsignedInt(errorData, 4, false);
            // Rejects a count the data cannot hold before allocating the array. For example, 12
            // bytes of data leave room for at most (12 - 8) / 2 = 2 types, so a larger or huge
            // count fails instead of allocating.
            if (count > (errorData.length - 8) / 2) {
                throw new IndexOutOfBoundsException();
            }
            int[] types = new int[count];
            for (int i = 0; i < count; i++) {
                types[i] = ByteCodec.readUnsignedShort(errorData, 8 + 2 * i, false);
            }
            // Consumption uses the declared length field plus padding, not the count.
            consumed.setValue(length + Chunk.paddingLength(length));
            SctpLog.debug(MessageFormatter.format("SCTP Error: {0} mandatory parameters missing.", IntText.toText(count)));
            return new IntegerValue(types);
        } catch (Exception e) {
            consumed.setValue(0);
            return null;
        }
    }

    @Override
    public byte[] encode() {
        return encode(this);
    }

    public int[] getMissingParameterTypes() {
        return missingParameterTypes;
    }

    public void setMissingParameterTypes(int[] missingParameterTypes) {
        this.missingParameterTypes = missingParameterTypes;
    }

}
