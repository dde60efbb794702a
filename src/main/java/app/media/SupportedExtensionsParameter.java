/*
 * Encodes and parses the Supported Extensions parameter, type 0x8008, whose body is a raw byte
 * list. Encoding writes the type, a length covering the four-byte header plus the data, the data
 * itself, then zero padding to a four-byte boundary. Parsing reads the length at offset 2, copies
 * the body after the header and reports the bytes taken, padding included.
 */
package app.media;

/**
 * The Supported Extensions parameter. Carries the list of SCTP protocol
 * extensions supported by an endpoint.
 */
class SupportedExtensionsParameter extends Parameter {
    
    private byte[] data;

    public SupportedExtensionsParameter(byte[] data) {
        super.setType(0x8008);
        setData(data);
    }

    public static byte[] encode(SupportedExtensionsParameter parameter) {
        ByteWriter parameterBuilder = new ByteWriter();
        parameterBuilder.write(ByteCodec.encodeUnsignedShort(parameter.getType(), false));
        // The length excludes padding: three data bytes give 7 on the wire, then writePadding adds
        // one byte for an 8-byte result.
        int length = ArrayLengths.byteLength(parameter.getData()) + 4;
        parameterBuilder.write(ByteCodec.encodeUnsignedShort(length, false));
        parameterBuilder.write(parameter.getData());
        Chunk.writePadding(parameterBuilder);
        return parameterBuilder.toArray();
    }

    @Override
    public byte[] toBytes() {
        return SupportedExtensionsParameter.encode(this);
    }

    public static SupportedExtensionsParameter parse(byte[] data, IntHolder consumed) {
        try {
            int length = ByteCodec.readUnsignedShort(data, 2, false);
            byte[] extensions;
            // The body is the length minus the 4 header bytes, starting at offset 4. A length
            // below 4 makes the array size negative and throws.
            extensions = new byte[length - 4];
            ByteUtil.copy(data, 4, extensions, 0, ArrayLengths.byteLength(extensions));
            // Consumed includes padding so the caller lands on the next parameter: a length of 7
            // reports 8.
            consumed.setValue(length + Chunk.paddingLength(length));
            return new SupportedExtensionsParameter(extensions);
        } catch (Exception e) {
            SctpLog.debug("Could not read SupportedExtensionsChunkParameter.");
            // Any exception reports zero consumed and returns null.
            consumed.setValue(0);
            return null;
        }
    }

    @Override
    public byte[] encode() {
        return encode(this);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
    
}
