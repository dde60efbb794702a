package app.media;

/**
 * Builds a packet whose payload is a run of SDES chunks placed after a fixed-size header. The
 * count field holds the number of chunks and the type field holds 202.
 */
public class CompoundPacket extends BufferedPacket {

    private SdesChunk[] items;

    private void setItems(SdesChunk[] items) {
        this.items = items;
    }

    private void setCount(int count) {
        super.setCountField(count);
    }

    public SdesChunk[] getItems() {
        return items;
    }

    /**
     * Wraps an existing buffer. items is left unset, so getItems returns null for packets built
     * this way.
     */
    public CompoundPacket(DataBuffer buffer) {
        super(buffer);

        super.setPacketType(getTypeCode());
    }

    public CompoundPacket(SdesChunk chunk) {
        this(chunk == null ? null : new SdesChunk[] {
                chunk
        });
    }

    public CompoundPacket(SdesChunk[] chunks) {
        // A null array, or a null single chunk, becomes an empty packet of header size.
        chunks = chunks == null ? new SdesChunk[0] : chunks;
        this.setItems(new SdesChunk[ArrayLengths.objectLength(chunks)]);
        int bufferLength = BufferedPacket.getMinimumLength();

        for (SdesChunk chunk : chunks) {
            bufferLength += chunk.getBuffer().getLength();
        }
        super.setBuffer(DataBuffer.allocate(bufferLength));
        this.setCount(ArrayLengths.objectLength(chunks));
        super.setPacketType(getTypeCode());
        // The length field counts only chunk bytes. With header size H, chunks of 12 and 8 give a
        // buffer of H+20 and a length of 20.
        super.setLength(bufferLength - BufferedPacket.getMinimumLength());
        int offset = BufferedPacket.getMinimumLength();

        for (int i = 0; i < ArrayLengths.objectLength(chunks); i++) {
            // Each item is rebuilt over a slice of the new buffer at the running offset, and the
            // chunk bytes are then copied into that slice.
            DataBuffer d = super.getBuffer().slice(offset, chunks[i].getBuffer().getLength());
            getItems()[i] = new SdesChunk(d);
            d.copyFrom(chunks[i].getBuffer(), 0);
            offset += chunks[i].getBuffer().getLength();
        }
    }

    public CompoundPacket() {
        super(DataBuffer.allocate(BufferedPacket.getMinimumLength()));
        this.setCount(0);
        this.setItems(new SdesChunk[0]);
        super.setPacketType(getTypeCode());
        super.setLength(BufferedPacket.getMinimumLength());
    }

    public static int getTypeCode() {
        // 202 is the RTCP packet type for SDES.
        return 202;
    }

}
