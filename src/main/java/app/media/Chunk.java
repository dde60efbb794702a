package app.media;

abstract class Chunk {

    private Endpoint source;

    private int typeCode;

    private boolean complete;

    protected Chunk() {
    }

    public static void writePadding(ByteWriter packetBuilder) {
        // Pads by the builder's total length, so the builder must start four-byte aligned for this
        // chunk to end aligned.
        byte[] padding = new byte[paddingLength(packetBuilder.getLength())];
        packetBuilder.write(padding);
    }

    /**
     * Each piece of data represented as an SCTP chunk must be four-byte
     * aligned before being written to the wire. This might require some
     * zero bytes to be added to the end of the chunk.
     *
     * @param sizeOfChunkBeforePadding the size of the chunk, in bytes,
     * including its header fields but not counting any padding that
     * may have been added to make the chunk a multiple of four bytes.
     * @return int the number of padding bytes that needs to be added.
     */
    public static int paddingLength(int sizeOfChunkBeforePadding) {
        // Example: a 13-byte chunk leaves 1 extra byte, so 3 zero bytes bring it to 16. A multiple
        // of four needs none.
        int extraBytes = sizeOfChunkBeforePadding % 4;
        if (extraBytes == 0) {
            return 0;
        }
        return 4 - extraBytes;
    }

    public static Chunk parse(byte[] chunkData, int chunkStart, IntHolder consumed) {
        byte[] chunk;

        try {
            // Copies everything from chunkStart to the end of the array, so the copy may also hold
            // chunks that follow this one.
            int parametersLength = ArrayLengths.byteLength(chunkData) - chunkStart;
            chunk = new byte[parametersLength];
            ByteUtil.copy(chunkData, chunkStart, chunk, 0, ArrayLengths.byteLength(chunk));
        } catch (Exception e) {
            SctpLog.info("SCTP: could not read SCTP packet");
            consumed.setValue(0);
            return null;
        }

        // Dispatches on the first byte, the chunk type. The first matching type wins.
        if (chunk[0] == ChunkTypes.parameterBlock()) {
            return ParameterBlock.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.cookieAck()) {
            return CookieAckChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.cookieEcho()) {
            return CookieEchoChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.dataChunk2()) {
            return DataChunk2.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.heartbeat()) {
            return HeartbeatChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.heartbeatAck2()) {
            return HeartbeatAckChunk2.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.heartbeatAck()) {
            return HeartbeatAckChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.shutdown()) {
            return ShutdownChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.initAck()) {
            return InitAckChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.chunkQueue()) {
            return ChunkQueue.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.heartbeatRequest()) {
            return HeartbeatRequestChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.reserved()) {
            return ReservedChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.shutdownComplete()) {
            return ShutdownCompleteChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.padding()) {
            return PaddingChunk.parse(chunk, consumed);
        } else if (chunk[0] == ChunkTypes.forwardTsn()) {
            return ForwardTsnChunk.decode(chunk, consumed);
        }
        // A type with no match still produces a chunk rather than null, after a debug log of its
        // numeric type.
        SctpLog.debug(MessageFormatter.format("SCTP received unrecognized chunk type {0}", 
                IntText.toText((int) (chunk[0]))));
        return UnknownChunk2.parse(chunk, consumed);

    }

    public boolean isBit7Clear() {
        // Only the low byte of the type is tested. True when its 0x80 bit is clear.
        return (((byte) this.getTypeCode() & (byte) 0x80)) != (byte) 0x80;
    }

    public boolean isBit6Set() {
        // True when the 0x40 bit of the low type byte is set.
        return (((byte) this.getTypeCode() & 0x40) == (byte) 0x40);
    }

    public abstract byte[] encode();

    public Endpoint getSource() {
        return source;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setSource(Endpoint newVal) {
        source = newVal;
    }

    protected void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    protected void setComplete(boolean complete) {
        this.complete = complete;
    }

}
