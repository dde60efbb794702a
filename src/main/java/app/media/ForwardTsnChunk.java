/*
 * SCTP Forward TSN chunk that holds a cumulative TSN and optional stream pairs. It converts them
 * to and from a wire layout of an 8-byte header followed by 4 bytes per pair. encode sizes and
 * writes the chunk into a pooled buffer, and decode reads the declared length and returns null
 * with size zero on any exception. getBytes encodes against the static chunkLimit.
 */
package app.media;

class ForwardTsnChunk extends SctpChunk {

    /**
     * When the limit passed to encode equals this value, the size check is skipped.
     */
    public static int chunkLimit = -1;

    private long cumulativeTsn;

    private int[][] streams;

    public ForwardTsnChunk(long cumulativeTsn) {
        this(cumulativeTsn, null);
    }

    public ForwardTsnChunk(
            long cumulativeTsn,
            int[][] streams
    ) {
        super();

        super.setType(ChunkTypes.getForwardTsn());

        setCumulativeTsn(cumulativeTsn);
        setStreams(streams);

        super.setFlag(true);
        super.setReliable(false);
    }

    public static byte[] encode(ForwardTsnChunk chunk, int limit) {
        int[][] streams = chunk.getStreams();

        int streamCount = streams == null ? 0 : ArrayLengths.objectLength(streams);

        // For example, two stream pairs give 8 + 4 * 2 = 16 bytes.
        int size = 8 + (4 * streamCount);

        // The check runs only when limit differs from chunkLimit. getBytes passes chunkLimit
        // itself, so it never throws here.
        if (limit != chunkLimit) {
            if (size > limit) {
                throw new RuntimeException(new Exception("SCTP chunk limit is set too low and prevents SCTP Forward TSN chunk dispatching."));
            }
        }

        DataBuffer w = DataBufferPool.getInstance().take(size);

        w.writeByteAt((byte) chunk.getType(), 0);
        w.writeByteAt((byte) 0, 1);
        // The length field covers the whole chunk, header included.
        w.writeUnsignedShortAt(size, 2);
        w.writeUnsignedIntAt(chunk.getCumulativeTsn(), 4);

        int pos = 8;

        if (streams != null) {
            // Each pair holds the stream id at index 0 and its sequence at index 1, both written
            // as 16-bit values.
            for (int[] bytes : streams) {
                w.writeUnsignedShortAt(bytes[0], pos);
                w.writeUnsignedShortAt(bytes[1], pos + 2);
                pos += 4;
            }
        }

        byte[] data = w.toByteArray();

        // The bytes are copied out first, so freeing the pooled buffer does not affect the
        // returned array.
        w.free();

        return data;
    }

    public static ForwardTsnChunk decode(byte[] data, IntHolder size) {
        try {
            int chunkLength = ByteCodec.readUnsignedShort(data, 2, false);
            long cumulativeTsn = ByteCodec.readUnsignedInt(data, 4, false);

            // For example, a length of 16 gives (16 - 8) / 4 = 2 pairs. Lengths below 12 give zero
            // pairs, and streams stays null.
            int streams = (chunkLength - 8) / 4;

            int offset = 8;

            ForwardTsnChunk chunk = new ForwardTsnChunk(cumulativeTsn);

            if (streams > 0) {
                int[][] arr = new int[streams][];
                for (int i = 0; i < streams; i++) {
                    int id = ByteCodec.readUnsignedShort(data, offset, false);

                    offset += 2;

                    int seq = ByteCodec.readUnsignedShort(data, offset, false);

                    offset += 2;

                    arr[i] = new int[]{id, seq};
                }

                chunk.setStreams(arr);
            }

            // Reports as consumed the offset actually reached, which differs from chunkLength when
            // the length is not 8 plus a multiple of 4.
            size.setValue(offset);

            return chunk;
        } catch (Exception ex) {
            size.setValue(0);
            return null;
        }
    }

    @Override
    public byte[] getBytes() {
        return ForwardTsnChunk.encode(this, ForwardTsnChunk.chunkLimit);
    }

    public long getCumulativeTsn() {
        return cumulativeTsn;
    }

    public int[][] getStreams() {
        return streams;
    }

    public void setCumulativeTsn(long cumulativeTsn) {
        this.cumulativeTsn = cumulativeTsn;
    }

    public void setStreams(int[][] streams) {
        this.streams = streams;
    }
}
