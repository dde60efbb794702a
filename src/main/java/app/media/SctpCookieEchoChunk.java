/*
 * Represents an SCTP chunk of type 10 that carries only its header: encode writes the type and a
 * fixed length of 4, and parse logs a message and reports 4 consumed bytes.
 */
package app.media;

class SctpCookieEchoChunk extends Asn1Value
{

    public SctpCookieEchoChunk()
    {
        super.setType(10);
    }

    public static byte[] encode(SctpCookieEchoChunk sctpCookieEchoChunk)
    {
        ByteWriter encoding = new ByteWriter();

        encoding.append(ByteCodec.encodeUnsignedShort(sctpCookieEchoChunk.getType(), false));
        int length = 4;
        encoding.append(ByteCodec.encodeUnsignedShort(length, false));
        return encoding.toArray();
    }

    public static SctpCookieEchoChunk parse(byte[] data, IntHolder size)
    {
        // Only the four-byte chunk header is consumed.
        SctpLog.debug("SCTP Error: Cookie received while shutting down.");
        // The input bytes are never read, so any data yields a fresh empty chunk.
        size.setValue(4);
        return new SctpCookieEchoChunk();
    }

    @Override
    public byte[] encode()
    {
        return encode(this);
    }

}
