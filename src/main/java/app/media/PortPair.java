/*
 * Pair of ports serialized as 4 bytes, destination port first and then source port, each a 16-bit
 * value. decode reads the same layout back starting at a given offset.
 */
package app.media;

class PortPair {

    private int sourcePort;
    private int destinationPort;

    /**
     * Takes the destination before the source, matching the wire order.
     */
    public PortPair(int destinationPort, int sourcePort) {
        setDestinationPort(destinationPort);
        setSourcePort(sourcePort);
    }

    public static byte[] encode(PortPair info) {

        ByteWriter w = new ByteWriter();

        // The same false flag is passed to the encode and read calls, so both sides use the same
        // byte order.
        w.write(ByteCodec.encodeUnsignedShort(info.getDestinationPort(), false));
        w.write(ByteCodec.encodeUnsignedShort(info.getSourcePort(), false));

        return w.toByteArray();
    }

    public static PortPair decode(byte[] buffer, int offset, IntHolder consumed) {

        try {
            // Copies everything from offset to the end. An offset past the end makes the size
            // negative, and the catch returns null.
            byte[] data = new byte[ArrayLengths.byteLength(buffer) - offset];

            ByteUtils.copy(buffer, offset, data, 0, ArrayLengths.byteLength(data));

            int destinationPort = ByteCodec.readUnsignedShort(data, 0, false);
            int sourcePort = ByteCodec.readUnsignedShort(data, 2, false);

            // Always consumes exactly 4 bytes. Fewer than 4 available yields null with consumed set to
            // 0.
            consumed.setValue(4);

            return new PortPair(destinationPort, sourcePort);
        } catch (Exception e) {
            consumed.setValue(0);
            return null;
        }
    }

    public byte[] toBytes() {
        return PortPair.encode(this);
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    public void setSourcePort(int value) {
        sourcePort = value;
    }

    public void setDestinationPort(int value) {
        destinationPort = value;
    }
}
