/*
 * An SCTP chunk carrying an enabled flag and a list of encoded values, with matching encode and
 * parse. The layout is a type byte, an enabled byte (1 or 0), then a 16-bit length at offset 2
 * that covers the 4-byte header plus every value, then the values back to back. parse reports
 * through consumed how many bytes it read, or 0 on failure.
 */
package app.media;

import java.util.ArrayList;

class ParameterBlock extends SctpChunk
{
    private Asn1Value[] chunks;
    private boolean enabled;

    public ParameterBlock(boolean enabled, Asn1Value[] chunks)
    {
        super.setFlagA(false);
        super.setChunkType((int)ChunkTypes.defaultType());
        setEnabled(enabled);
        setChunks(chunks);
        super.setFlagB(false);
    }
    public static byte[] encode(ParameterBlock value)
    {
        // The length starts at 4 for the header. Two values of 5 and 7 bytes give 16.
        int len = 4;
        ByteWriter list = new ByteWriter();
        list.writeByte((byte)value.getType());
        list.writeByte(value.isEnabled() ? (byte)1 : (byte)0);
        if (value.getChunks() != null)
            for (Asn1Value chunk : value.getChunks())
            {
                // Each value is encoded twice, once to measure it and once to write it.
                len += ArrayLengths.byteLength(chunk.encode());
                list.writeBytes(chunk.encode());
            }
        // The total is written only after every value is measured, into the length slot at offset
        // 2.
        list.writeAt(2, ByteCodec.encodeUnsignedShort(len, false));
        return list.toByteArray();
    }
    public static ParameterBlock parse(byte[] data, IntHolder consumed)
    {
        try
        {
            // Only the exact byte 1 counts as enabled, and the type byte at offset 0 is not
            // checked.
            boolean enabled = (data[1] == 1);
            IntHolder len = new IntHolder(0);
            int declaredLength = ByteCodec.readUnsignedShort(data, 2, false);
            int totalScanned = 4;

            // A declared length of exactly 4 means no values. The block then keeps chunks null,
            // which encode treats as an empty list.
            if (declaredLength == 4)
            {
                consumed.setValue(4);
                return new ParameterBlock(enabled);
            }

            ArrayList<Asn1Value> parsedChunks = new ArrayList<Asn1Value>();
            // Values are decoded one after another until the scanned count reaches the declared
            // length. If the last value runs past it, consumed reports the larger count.
            while (totalScanned < declaredLength)
            {
                len.setValue(0);
                Asn1Value entry = Asn1Value.decode(data, totalScanned, len);
                int step = len.getValue();

                // A value that cannot be decoded drops the whole block: consumed becomes 0 and
                // null is returned.
                if (entry == null)
                {
                    consumed.setValue(0);
                    return null;
                }

                totalScanned += step;
                parsedChunks.add(entry);
            }
            consumed.setValue(totalScanned);
            return new ParameterBlock(enabled, parsedChunks.toArray(new Asn1Value[0]));
        }
        catch (Exception ex)
        {
            // Any exception, such as reading past the array, has the same result as a failed
            // decode.
            consumed.setValue(0);
            return null;
        }
    }

    /**
     * Leaves chunks null, so the block encodes as a bare 4-byte header.
     */
    public ParameterBlock(boolean enabled)
    {
        super.setFlagA(false);
        super.setChunkType((int)ChunkTypes.defaultType());
        setEnabled(enabled);
    }
    @Override
    public byte[] toBytes()
    {
        return ParameterBlock.encode(this);
    }
    public Asn1Value[] getChunks()
    {
        return chunks;
    }
    public boolean isEnabled()
    {
        return enabled;
    }
    public void setChunks(Asn1Value[] value)
    {
        chunks = value;
    }
    public void setEnabled(boolean value)
    {
        enabled = value;
    }
}
