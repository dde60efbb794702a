package app.media;

/**
 * A data chunk: its flag bits, TSN, stream id, stream sequence, PPID and payload. equals compares
 * TSNs only, so two chunks with the same TSN are equal whatever their payload.
 */
class DataChunk2 extends Chunk {

    private boolean reserved;

    private boolean flagC;

    private boolean endFragment;

    private boolean beginFragment;

    private boolean unordered;

    private boolean immediate;

    private long ppid;

    private long tsn;

    private int streamId;

    private int streamSeq;

    private long pendingTsn;


    private byte[] data;

    private PendingRequest association;

    private boolean sent;



    /**
     * Sets the data chunk C-flag.
     *
     * @param flagC set this data chunk C-flag if true, or unset if false.
     */
    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    public void setBeginFragment(boolean beginFragment) {
        this.beginFragment = beginFragment;
    }

    public void setEndFragment(boolean endFragment) {
        this.endFragment = endFragment;
    }


    void setAssociation(PendingRequest association) {
        this.association = association;
    }



    /**
     * Sets the payload protocol indentifier (PPI).
     */
    public void setPpid(long ppid) {
        this.ppid = ppid;
    }

    /**
     * Sets true if this chunk has been sent, or false otherwise.
     *
     * @param sent true if sent, or false otherwise.
     */
    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * Create a DataChunk instance.
     *
     * @param unordered    true if this chunk the "U" bit is set, or false otherwise.
     * @param beginFragment true if this chunk is the first fragment of a message.
     * @param endFragment  true if this chunk is the last fragment of a message.
     * @param tsn          the transmission sequence number.
     * @param streamId     the stream identifier.
     * @param streamSeq    the stream sequence number.
     * @param ppid         the  the payload protocol identifier (PPI).
     * @param data         the data.
     * @param immediate    true if the SACK chunk must be generated imediately, or false is the SACK can be bundled.
     */
    public DataChunk2(boolean unordered,  boolean beginFragment, boolean endFragment, long tsn, int streamId, int streamSeq, long ppid, byte[] data, boolean immediate) {

        // serialize writes getTypeCode() as the first byte of the chunk, so the value set here
        // becomes the encoded type byte.
        super.setTypeCode(ChunkTypes.dataType());
        setEndFragment(endFragment);
        setUnordered(unordered);
        setBeginFragment(beginFragment);
        setTsn(tsn);
        setStreamId(streamId);
        setStreamSeq(streamSeq);
        setPpid(ppid);
        setData(data);
        setImmediate(immediate);
        setSent(false);
        // -1 marks that no pending TSN is assigned yet; real TSNs run from 0 to 4294967295 and are
        // never negative.
        setPendingTsn(-1);
        super.setComplete(false);
    }

    /**
     * Sets true if this chunk must be sent immediately rather than being bundled.
     *
     * @param immediate true if this chunk would be sent immediately rather than being bundled.
     */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    /**
     * Set stream identifier for this fragment.
     *
     * @param streamId stream id number.
     */
    public void setStreamId(int streamId) {
        this.streamId = streamId;

    }

    /**
     * Set stream sequence.
     *
     * @param streamSeq stream sequence number.
     */
    public void setStreamSeq(int streamSeq) {
        this.streamSeq = streamSeq;
    }



    /**
     * Sets pending transmission sequence number.
     * The pending tsn is used, during transmission is assigned a new tsn and
     * every chunk is assigned a tsn, but it is a "pending tsn".
     * This allows us to know  which individual chunk has been acknolwedged for partial(message) assemblies.
     *
     * @param pendingTsn the transmission sequence number.
     */
    public void setPendingTsn(long pendingTsn) {
        this.pendingTsn = pendingTsn;
    }

    /**
     * Gets pending transmission sequence number.
     *
     * @return returns the pending tsn.
     */
    public long getPendingTsn() {
        return this.pendingTsn;
    }


    /**
     * Sets the transmission sequence number (TSN).
     *
     * @param tsn the tsn.
     */
    public void setTsn(long tsn) {
        this.tsn = tsn;
    }

    /**
     * Gets the transmission sequence number (TSN).
     *
     * @return the tsn.
     */
    public long getTsn() {
        return tsn;
    }

    /**
     * Sets true if this chunk is unordered or false if not unordered.
     *
     * @param unordered set true if message are not to be ordered, otherwise ordered.
     */
    public void setUnordered(boolean unordered) {
        this.unordered = unordered;
    }

    /**
     * Tests if this chunk is unordered.
     *
     * @return true if this chunk is unordered or false if not unordered.
     */
    public boolean isUnordered() {
        return unordered;
    }

    /**
     * Sets the data.
     *
     * @param data the data.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Gets the data.
     *
     * @return the data.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Serializes this parameter instance.
     *
     * @return encoded representation of this instance.
     */
    @Override
    public byte[] encode() {
        return DataChunk2.serialize(this);
    }


    /**
     * Determine if two data-chunk are semantically equal. They are semantically equal,
     * if their transmission sequence numbers are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result;
        try {
            // A null argument or one of another class throws inside the try and yields false.
            result = this.getTsn() == ((DataChunk2) o).getTsn();
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * Returns the base class hash code.
     */
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Tests if this instance is reserved.
     *
     * @return true if this instance is reserved.
     */
    public boolean isReserved() {
        return reserved;
    }

    /**
     * Tests if this instance sets the C-flag.
     *
     * @return true if this instance sets the C-flag.
     */
    public boolean isFlagC() {
        return flagC;
    }

    /**
     * Parse raw bytes into a data chunk.
     *
     * @param buffer the buffer containing the encoded data chunk.
     * @param bytesLengthConsumed the output parameter used to return to the caller the number of bytes decoded.
     * @return the decoded chunk.
     */
    public static DataChunk2 parse(byte[] buffer, IntHolder bytesLengthConsumed) {
        DataChunk2 chunk = null;
        try {
            // Byte 0 is the type and is not checked here. Byte 1 holds the flags: 0x1 end, 0x2
            // begin, 0x4 unordered, 0x8 immediate, the same bits serialize writes.
            byte flags = buffer[1];
            boolean endFragment = (flags & 0x1) == 0x1;
            boolean beginFragment = (flags & 0x2) == 0x2;
            boolean unordered = (flags & 0x4) == 0x4;
            boolean immediate = (flags & 0x8) == 0x8;
            // The declared length covers the 16-byte header plus the payload, without padding.
            // Layout: TSN at 4, stream id at 8, stream sequence at 10, PPID at 12, payload from
            // 16.
            int length = ByteCodec.readUnsignedShort(buffer, 2, false);
            long tsn = ByteCodec.readUnsignedInt(buffer, 4, false);

            int streamId = ByteCodec.readUnsignedShort(buffer, 8, false);
            int streamSeq = ByteCodec.readUnsignedShort(buffer, 10, false);
            long ppid = ByteCodec.readUnsignedInt(buffer, 12, false);
            // A length under 16 makes a negative array size, and a buffer shorter than the length
            // fails the copy. Both end in the catch below.
            byte[] data = new byte[length - 16];
            ByteUtils.copy(buffer, 16, data, 0, data.length);
            // Consumed bytes include the padding after the chunk, so the caller's next read starts
            // at the next chunk.
            bytesLengthConsumed.setValue(length + paddingLength(length));

            chunk = new DataChunk2(unordered, beginFragment, endFragment, tsn, streamId, streamSeq, ppid, data, immediate);
        } catch (Exception ex) {
            SctpLog.severe("Could not parse SCTP Data chunk");
            bytesLengthConsumed.setValue(0);
        }
        return chunk;
    }

    /**
     * Serializes a datachunk.
     *
     * @param chunk the chunk to serialize.
     * @return the encoded byte representation of this datachunk.
     */
    public static byte[] serialize(DataChunk2 chunk) {
        ByteWriter writer = new ByteWriter();
        // Nothing is written yet at bytes 2-3. The length goes in at offset 2 once the size is
        // known.
        writer.writeByte((byte) chunk.getTypeCode());

        int flagBits = 0;
        flagBits |= chunk.isImmediate() ? 0x8 : 0x0;
        flagBits |= chunk.isEndFragment() ? 0x1 : 0;
        flagBits |= chunk.isBeginFragment() ? 0x2 : 0;
        flagBits |= chunk.isUnordered() ? 0x4 : 0;
        writer.writeByte((byte) flagBits);

        writer.writeBytes(ByteCodec.encodeUnsignedInt(chunk.getTsn(), false));

        writer.writeBytes(ByteCodec.encodeUnsignedShort(chunk.getStreamId(), false));


        writer.writeBytes(ByteCodec.encodeUnsignedShort(chunk.getStreamSeq(), false));

        writer.writeBytes(ByteCodec.encodeUnsignedInt(chunk.getPpid(), false));
        writer.writeBytes(chunk.getData());
        // The length counts its own two bytes. Example: 10 payload bytes give a size of 24 here,
        // so the length written is 26 (16 header plus 10).
        writer.writeAt(2, ByteCodec.encodeUnsignedShort(writer.size() + 2, false));
        // Padding is added after the length is written, so the length field excludes it, as parse
        // expects.
        writePadding(writer);
        return writer.toByteArray();
    }

    public boolean isBeginFragment() {
        return beginFragment;
    }

    public boolean isEndFragment() {
        return this.endFragment;
    }

    public String toString() {
        return LongText.toText(this.getTsn());
    }


    PendingRequest getAssociation() {
        return this.association;
    }


    /**
     * Gets the payload protocol indentifier (PPI).
     *
     * @return payload protocol identifier.
     */
    public long getPpid() {
        return ppid;
    }

    /**
     * Tests if this chunk was sent.
     *
     * @return true if this chunk was sent at some time..
     */
    public boolean isSent() {
        return sent;
    }

    /**
     * Tests if this chunk must be sent immediately or if it can be bundled.
     *
     * @return true if this chunk must be sent immediately or false is it can be bundled with another chunk.
     */
    public boolean isImmediate() {
        return immediate;
    }

    /**
     * Gets the stream Id.
     *
     * @return the stream Id.
     */
    public int getStreamId() {
        return streamId;
    }

    /**
     * Gets the streqam sequence number.
     *
     * @return returns the stream sequence number.
     */
    public int getStreamSeq() {
        return streamSeq;
    }



    /**
     * increments stream sequence number.
     *
     * @param s the stream sequence number.
     * @return the next stream sequence number.
     */
    public static int nextStreamSeq(int s) {
        int answer = s;
        // Wraps in 16 bits: 65534 gives 65535, and 65535 or anything larger gives 0.
        if (s > 0xfffe) answer = 0;
        else answer++;
        return answer;
    }


    /**
     * increments transmission sequence number.
     * Tsn sequence numbers are 32 bits, they are monotonically increasing.
     *
     * @param tsn32 the tsn number.
     * @return the tsn sequence number.
     */
    public static long nextTsn(long tsn32) {
        long answer = tsn32;
        // Wraps in 32 bits: 4294967295 gives 0.
        if (tsn32 > 0xFFFFFFFEL) answer = 0;
        else answer++;
        return answer;
    }


    /**
     * Computes the difference between two arbitrary transmission sequence numbers.
     *
     * @param tsn1 the tsn1 transmission sequence number to compare.
     * @param tsn2 the tsn2 transmission sequence number to compare.
     * @return the computed difference, or 0 if tsn1 or tsn2 is negative.
     */
    public static long tsnDifference(long tsn1, long tsn2) {
        // Without a wrap the result is tsn1 - tsn2 and may be negative. The limits used are about
        // 80% and 20% of 2^32.
        long answer = 0;
        if (tsn1 >= 0 && tsn2 >= 0) {
            // tsn2 near the top of the range and tsn1 near the bottom: tsn1 has wrapped around.
            if (tsn2 > 3.435973836E9 && tsn1 < 8.58993459E8) answer = (0xFFFFFFFFL - tsn2) + 1 + tsn1;
            else answer = tsn1 - tsn2;
        }
        return answer;
    }

    /**
     * Compares two stream sequence numbers accounting for the rolling of the sequence number.
     *
     * @param s1 stream sequence number 1.
     * @param s2 stream sequence number 2.
     * @return 0 = equal, 1 = s1 later, 2 = s2 later; a negative s1 gives 2, otherwise a negative s2 gives 1.
     */
    public static int compareSsn16(long s1, long s2) {
        int answer;
        // 52428 and 13107 are about 80% and 20% of 65536. A high s1 against a low s2 means s2 has
        // wrapped and is later. Example: s1 = 65530, s2 = 5 gives 2.
        if (s1 == s2) answer = 0;
        else {
            if (s1 >= 0) {
                if (s2 < 0) answer = 1;
                else if ((s1 > 52428.0) && s2 < 13107.0) answer = 2;
                else if ((s2 > 52428.0) && s1 < 13107.0) answer = 1;
                else if (s1 > s2) answer = 1;
                else answer = 2;
            } else
                answer = 2;
        }
        return answer;
    }

    /**
     * Compares two transmission sequence numbers taking account of rolling sequence numbers.
     *
     * @param tsn1 transmission sequence number 1.
     * @param tsn2 transmission sequence number 2.
     * @return 0 = equal, 1 = tsn1 is later, 2 = tsn2 is later; a negative tsn1 gives 2, otherwise a negative tsn2 gives 1.
     */
    public static int compareTsn32(long tsn1, long tsn2) {
        int answer;
        // Same rule as compareSsn16 over 32 bits. Example: tsn1 = 4294967290, tsn2 = 5 gives 2.
        if (tsn1 == tsn2) answer = 0;
        else {
            if (tsn1 >= 0) {
                if (tsn2 < 0) answer = 1;
                else if ((tsn1 > 3.435973836E9) && tsn2 < 8.58993459E8) answer = 2;
                else if ((tsn2 > 3.435973836E9) && tsn1 < 8.58993459E8) answer = 1;
                else if (tsn1 > tsn2) answer = 1;
                else answer = 2;
            } else
                answer = 2;
        }
        return answer;
    }

    /**
     * Computes the prior transmission sequence number.
     *
     * @param tsn the tsn.
     * @return the prior tsn, or 4294967295 when tsn is 0 or less.
     */
    public static long prevTsn(long tsn) {
        long answer;
        // Negative input also gives 4294967295.
        if (tsn <= 0) answer = 0xFFFFFFFFL;
        else
            answer = tsn - 1;
        return answer;
    }


}
