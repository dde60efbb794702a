/*
 * Builds and reads a BYE control packet of frame type 203: a header, then a list of 32-bit source
 * identifiers, then optional reason text. The full constructor merges sources and contributors
 * into one list and sizes a buffer for the header, four bytes per identifier and the reason.
 * writeSources then fills the list and sets the count field, which getEndOffset and hasPayload
 * depend on. The reason goes after that list, so writeSources must run before writePayload.
 */
package app.media;

/**
 * The source count is kept in the packet's count field, so getCount and setCount share it.
 */
public class ByeControlFrame extends BufferedPacket {

    public ByeControlFrame(long[] ssrc) {
        this(ssrc, new long[0]);
    }

    /**
     * Puts the reason length in the single byte at the end of the source list, just before the
     * reason text.
     */
    private void writeLength(int length) {
        this.getBuffer().writeByteAt(length, this.getEndOffset());
    }

    /**
     * Reason bytes start one terminator byte past the end of the source list; with three sources
     * the text starts at header size plus 13.
     */
    private void writePayload(DataBuffer reason) {
        int offset = this.getEndOffset() + ByeControlFrame.getTerminatorLength();
        this.getBuffer().copyFrom(reason, offset);
        this.writeLength(reason.getLength());
    }

    private void setCount(int value) {
        this.setCountField(value);
    }

    public boolean hasPayload() {
        return this.getEndOffset() < this.getBuffer().getLength();
    }

    public int getEndOffset() {
        return this.getHeaderSize() + this.getCountBytes();
    }

    public int getCount() {
        return this.getCountField();
    }

    /**
     * Four bytes per identifier, so three sources take 12 bytes.
     */
    public int getCountBytes() {
        return this.getCount() * 4;
    }

    public int getHeaderSize() {
        return getMinimumLength();
    }

    public void writeSources(long[] ssrc) {

        long[] sources;
        if (ssrc == null) {
            sources = new long[] {};
        } else {
            sources = ssrc;
        }

        // Identifiers are written as unsigned 32-bit values, starting right after the header.
        int offset = this.getHeaderSize();
        int index = 0;
        while (index < ArrayLengths.longLength(sources)) {
            boolean wrote = this.getBuffer().writeUnsignedIntAt(sources[index], offset);
            // Stops at the first failed write, so the count set afterwards is the number actually
            // stored, not the number passed in.
            if (!wrote) {
                SctpLog.info("Could not write source to buffer.");
                break;
            }
            offset += 4;
            index += 1;
        }

        this.setCount(index);
    }

    public ByeControlFrame(long[] ssrc, long[] csrc) {
        this(ssrc, csrc, null);
    }

    public ByeControlFrame(long ssrc) {
        this(new long[] { ssrc });
    }

    /**
     * Empty frame: a header-only buffer and a length of zero extra bytes.
     */
    public ByeControlFrame() {
        super(DataBuffer.allocate(getMinimumLength() + ByeControlFrame.getExtraSize()));
        this.setLength(ByeControlFrame.getExtraSize());
    }

    public ByeControlFrame(DataBuffer source) {
        super(source);

        // Rejects buffers too short for the header, wrapping the message in a RuntimeException.
        if (source.getLength() < getMinimumLength() + ByeControlFrame.getExtraSize()) {
            int minimum = getMinimumLength() + ByeControlFrame.getExtraSize();
            Exception e = new Exception(MessageFormatter.format("ByeControlFrame requires a Databuffer of minimum length ", IntText.toText(minimum)));
            throw new RuntimeException(e);
        }
    }

    public ByeControlFrame(long[] ssrc, long[] csrc, String reason) {

        long sources[];
        long contributers[];

        if (ssrc == null) {
            sources = new long[] {
                  };
        } else {
            sources = ssrc;
        }

        if (csrc == null) {
            contributers = new long[] {
                  };
        } else {
            contributers = csrc;
        }

        byte[] bytes = null;
        int count;
        int payloadSize = 0;
        // The reason costs one length byte plus its encoded bytes; with no reason the payload size
        // stays zero and no length byte is reserved.
        if (reason != null) {
            bytes = TextCodec.decode(reason);
            payloadSize = ByeControlFrame.getTerminatorLength() + ArrayLengths.byteLength(bytes);
        }

        count = ArrayLengths.longLength(sources) + ArrayLengths.longLength(contributers);
        int size = this.getMinimumLength() + (count * 4);
        DataBuffer buffer = DataBuffer.allocate(size + payloadSize);
        this.setBuffer(buffer);
        // Two sources, one contributor and a 3-byte reason give count 3, 12 list bytes and payload
        // 4, so the buffer is minimum length plus 16 and the length is 16.
        int length = ByeControlFrame.getExtraSize() + (count * 4) + payloadSize;
        this.setLength(length);
        this.setPacketType(ByeControlFrame.getFrameType());
        long msgSources[] = new long[count];
        int index = 0;
        int offset = 0;

        // Sources are placed before contributors in the combined list.
        while (index < ArrayLengths.longLength(sources)) {
            msgSources[offset] = sources[index];
            index += 1;
            offset += 1;
        }

        index = 0;
        while (index < ArrayLengths.longLength(contributers)) {
            msgSources[offset] = contributers[index];
            index += 1;
            offset += 1;
        }

        this.writeSources(msgSources);

        // Space left after the source list holds the reason text.
        if (this.hasPayload()) {
            DataBuffer data = DataBuffer.wrap(bytes);
            this.writePayload(data);
        }
    }

    public static int getExtraSize() {
        return 0;
    }

    public static int getTerminatorLength() {
        return 1;
    }

    public static int getFrameType() {
        return 203;
    }
}
