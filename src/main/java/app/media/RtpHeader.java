/*
 * Holds four header fields and converts them to and from a fixed 12-byte layout; serialize and
 * parse use the same field order and widths.
 */
package app.media;

/**
 * A 12-byte header: two 16-bit fields followed by two 32-bit fields.
 */
class RtpHeader {
    
    /**
     * The timestamp starts at 0 here; use the four-argument constructor or setTimestamp to give
     * one.
     */
    public RtpHeader(int payloadType, int sequenceNumber, long sessionId) {
        setPayloadType(payloadType);
        setSequenceNumber(sequenceNumber);
        setSessionId(sessionId);
        setTimestamp(0);
    }
    
    public static byte[] serialize(RtpHeader rtpHeader) {
        ByteWriter result = new ByteWriter();
        // The write order sets the layout: payload type at bytes 0 to 1, sequence number at 2 to
        // 3, session id at 4 to 7 and timestamp at 8 to 11. These match the offsets parse reads.
        result.write(ByteCodec.encodeUnsignedShort(rtpHeader.getPayloadType(), false));
        result.write(ByteCodec.encodeUnsignedShort(rtpHeader.getSequenceNumber(), false));
        result.write(ByteCodec.encodeUnsignedInt(rtpHeader.getSessionId(), false));
        result.write(ByteCodec.encodeUnsignedInt(rtpHeader.getTimestamp(), false));
        return result.toArray();
    }
    
    public static RtpHeader parse(byte[] data, IntHolder bytesParsed) {
        // The offset steps 0, 2, 4, 8 and ends at 12, the value stored in bytesParsed; fields are
        // always read from the start of data.
        int offset = 0;
        try {
            int payloadType = ByteCodec.readUnsignedShort(data, offset, false);
            offset += 2;
            int sequenceNumber = ByteCodec.readUnsignedShort(data, offset, false);
            offset += 2;
            long sessionId = ByteCodec.readUnsignedInt(data, offset, false);
            offset += 4;
            long timestamp = ByteCodec.readUnsignedInt(data, offset, false);
            offset += 4;
            bytesParsed.setValue(offset);
            return new RtpHeader(payloadType, sequenceNumber, sessionId, timestamp);
        } catch (Exception ex) {
            bytesParsed.setValue(0);
            return null;
        }
    }
    
    /**
     * Serializes the header into bytes.
     */
    public byte[] toBytes() {
        return RtpHeader.serialize(this);
    }
    
    private long timestamp;
    
    public long getTimestamp() {
        return timestamp;
    }
    
    private int sequenceNumber;
    
    public int getSequenceNumber() {
        return sequenceNumber;
    }
    
    private int payloadType;
    
    public int getPayloadType() {
        return payloadType;
    }
    
    private long sessionId;
    
    public long getSessionId() {
        return sessionId;
    }
    
    public void setTimestamp(long value) {
        timestamp = value;
    }
    
    public void setSequenceNumber(int value) {
        sequenceNumber = value;
    }
    
    public void setPayloadType(int value) {
        payloadType = value;
    }
    
    public void setSessionId(long value) {
        sessionId = value;
    }
    
    /**
     * Sets every field, including the timestamp; parse uses this form so a read timestamp is kept.
     */
    public RtpHeader(int payloadType, int sequenceNumber, long sessionId, long timestamp) {
        setPayloadType(payloadType);
        setSequenceNumber(sequenceNumber);
        setSessionId(sessionId);
        setTimestamp(timestamp);
    }
    
}
