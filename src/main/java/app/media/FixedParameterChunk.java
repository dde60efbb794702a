/*
 * Element of type 7 whose encoding is always a four-byte header: the type, then the length 4, each
 * written as an unsigned short. Parsing ignores the buffer's contents, reports a length of 4, logs
 * a debug message and returns a new instance.
 */
package app.media;

class FixedParameterChunk extends Asn1Value
{
    public FixedParameterChunk()
    {
        super.setType(7);
    }

    public static byte[] encode(FixedParameterChunk packet)
    {
        ByteWriter writer = new ByteWriter();
        writer.write(ByteCodec.encodeUnsignedShort(packet.getType(), false));
        writer.write(ByteCodec.encodeUnsignedShort(4, false));
        return writer.toBytes();
    }

    public static FixedParameterChunk parse(byte[] buffer, IntHolder packetLength)
    {
        FixedParameterChunk packet;
        packetLength.setValue(4);
        SctpLog.debug("SCTP Error: invalid mandatory parameter.");
        packet = new FixedParameterChunk();
        return packet;
    }

    @Override
    public byte[] encode()
    {
        return FixedParameterChunk.encode(this);
    }
}
