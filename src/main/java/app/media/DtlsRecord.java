/*
 * Splits a byte buffer into records, each made of a 13-byte header and a body whose length is
 * given in that header. parse reads one record at a given offset and reports where the next one
 * starts through an IntHolder; parseAll calls it repeatedly from offset 0. Each record keeps both
 * the whole raw slice and the body slice, plus the header fields. For handshake records, the first
 * body byte is stored as the handshake type, which toString then shows.
 */
package app.media;

import java.util.ArrayList;

class DtlsRecord
{
    private int contentType;

    private int epoch;

    /**
     * First payload byte of a handshake record with a non-empty body; -1 otherwise.
     */
    private int handshakeType;

    private int length;

    private DataBuffer payload;

    private DataBuffer raw;

    private long sequenceNumber;

    public DtlsRecord()
    {

    }

    /**
     * Returns null and leaves position at offset when the buffer does not yet hold a full record;
     * otherwise returns the record and sets position just past its body.
     */
    public static DtlsRecord parse(DataBuffer buffer, int offset, IntHolder position)
    {
        // A record header is 13 bytes long; the body length is stored at offset 11
        if (buffer.getLength() < offset + 13)
        {
            position.setValue(offset);
            return null;
        }
        int lengthOffset = offset + 11;
        // Example: a stored length of 16 gives a 29-byte record, so the buffer must hold at least
        // offset + 29 bytes.
        int bodyLength = buffer.readUnsignedShortAt(lengthOffset);
        int recordLength = 13 + bodyLength;
        if (buffer.getLength() < offset + recordLength)
        {
            // The record is rejected whole; no partial record is built, so the caller can retry at
            // the same offset once more bytes arrive.
            position.setValue(offset);
            return null;
        }
        DtlsRecord record = new DtlsRecord();
        // The raw slice spans header and body together, recordLength bytes from the record's
        // start.
        record.setRaw(buffer.slice(offset, recordLength));
        IntHolder contentTypeEnd = new IntHolder(offset);
        int contentType = buffer.getUnsignedByteAt(offset, contentTypeEnd);
        // Header fields are read in a fixed order of 1, 1, 1, 2, 6 and 2 bytes, each read
        // advancing offset; this sums to the 13-byte header.
        offset = contentTypeEnd.getValue();
        record.setContentType(contentType);
        IntHolder versionEnd = new IntHolder(offset);
        int protocolVersion = buffer.getUnsignedByteAt(offset, versionEnd);
        offset = versionEnd.getValue();
        record.setProtocolVersion(protocolVersion);
        IntHolder reservedEnd = new IntHolder(offset);
        int reserved = buffer.getUnsignedByteAt(offset, reservedEnd);
        offset = reservedEnd.getValue();
        record.setReserved(reserved);
        IntHolder epochEnd = new IntHolder(offset);
        int epoch = buffer.readUnsignedShortChecked(offset, epochEnd);
        offset = epochEnd.getValue();
        record.setEpoch(epoch);
        IntHolder sequenceNumberEnd = new IntHolder(offset);
        long sequenceNumber = buffer.readUnsignedInt48At(offset, sequenceNumberEnd);
        offset = sequenceNumberEnd.getValue();
        record.setSequenceNumber(sequenceNumber);
        IntHolder lengthEnd = new IntHolder(offset);
        int length = buffer.readUnsignedShortChecked(offset, lengthEnd);
        offset = lengthEnd.getValue();
        record.setLength(length);
        // The length read here comes from the same offset + 11 position as bodyLength, so the
        // slice matches the bounds already checked.
        record.setPayload(buffer.slice(offset, record.getLength()));
        offset = offset + record.getLength();
        // The length check keeps the first-byte read inside an empty payload from happening.
        if (record.getContentType() == TlsContentType.handshakeType() && record.getLength() > 0)
        {
            DataBuffer payload = record.getPayload();
            IntHolder handshakeTypeEnd = new IntHolder(0);
            int handshakeType = payload.getUnsignedByteAt(0, handshakeTypeEnd);
            record.setHandshakeType(handshakeType);
        } else
        {
            // -1 marks a record that carries no handshake type.
            record.setHandshakeType(-1);
        }
        position.setValue(offset);
        return record;
    }

    /**
     * Stops at the first offset where parse returns null, so trailing bytes that do not form a
     * full record are dropped. An empty or short buffer yields an empty array.
     */
    public static DtlsRecord[] parseAll(DataBuffer buffer)
    {
        ArrayList list = new ArrayList();
        int offset = 0;
        do
        {
            IntHolder next = new IntHolder(offset);
            DtlsRecord record = DtlsRecord.parse(buffer, offset, next);
            // offset is updated before the null check, but on failure parse resets it to the same
            // value.
            offset = next.getValue();
            if (record == null)
            {
                break;
            }
            list.add(record);
        } while (true);
        DtlsRecord[] array = (DtlsRecord[])list.toArray(new DtlsRecord[0]);
        return array;
    }

    public int getContentType()
    {
        return this.contentType;
    }

    public int getEpoch()
    {
        return this.epoch;
    }

    public int getHandshakeType()
    {
        return this.handshakeType;
    }

    public int getLength()
    {
        return this.length;
    }

    public DataBuffer getPayload()
    {
        return this.payload;
    }

    public DataBuffer getRaw()
    {
        return this.raw;
    }

    public long getSequenceNumber()
    {
        return this.sequenceNumber;
    }

    public void setContentType(int contentType)
    {
        this.contentType = contentType;
    }

    public void setEpoch(int epoch)
    {
        this.epoch = epoch;
    }

    public void setHandshakeType(int handshakeType)
    {
        this.handshakeType = handshakeType;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public void setPayload(DataBuffer payload)
    {
        this.payload = payload;
    }

    public void setRaw(DataBuffer raw)
    {
        this.raw = raw;
    }

    public void setSequenceNumber(long sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        StringBuilders.append(builder, TlsContentType.typeName(this.getContentType()));
        // Only handshake records add the handshake type name, because other records hold -1 there.
        if (this.getContentType() == TlsContentType.handshakeType())
        {
            StringBuilders.append(builder, Messages.concat(" - ", HandshakeType.nameOf(this.getHandshakeType())));
        }
        // Appends epoch, sequence number and total body length in parentheses after the type text.
        StringBuilders.append(builder, Messages.concatAll(new String[]{" (epoch: ", IntText.toText(this.getEpoch()), "; sequence number: ", LongText.toText(this.getSequenceNumber()), "; length: ", IntText.toText(this.getLength()), ")"}));
        return builder.toString();
    }

    // The value is read from the header but not kept
    public void setProtocolVersion(int value) {
    }

    // The value is read from the header but not kept
    public void setReserved(int value) {
    }
}
