/*
 * Parameter of type 12 that carries a list of 16-bit type values. Encoding writes the type, a
 * length of four plus two bytes per value, the values, then padding; parsing reads the length at
 * offset 2 and the values from offset 4, without checking the type field.
 */
package app.media;

class SupportedAddressTypesParameter extends Parameter
{
    public SupportedAddressTypesParameter(int[] types)
    {
        super.setType(12);
        this.setTypes(types);
    }

    public static byte[] encode(SupportedAddressTypesParameter packet)
    {
        ByteWriter writer = new ByteWriter();
        writer.write(ByteCodec.encodeUnsignedShort(12, false));
        // Example: three values give 3 * 2 + 4 = 10; the padding is not counted in this field.
        writer.write(ByteCodec.encodeUnsignedShort((ArrayLengths.intLength(packet.getTypes()) * 2) + 4, false));

        for (int i = 0; i < ArrayLengths.intLength(packet.getTypes()); i++)
        {
            writer.write(ByteCodec.encodeUnsignedShort(packet.getTypes()[i], false));
        }

        // Write padding.
        Chunk.writePadding(writer);

        return writer.toBytes();
    }

    public static SupportedAddressTypesParameter parse(byte[] buffer, IntHolder packetLength)
    {
        SupportedAddressTypesParameter packet;
        try
        {
            int parameterLength = ByteCodec.readUnsignedShort(buffer, 2, false);

            // A length of 10 gives three values at offsets 4, 6 and 8; an odd extra byte is
            // dropped, and a length below 2 makes a negative array size.
            int[] types = new int[(parameterLength - 4) / 2];
            for (int i = 0; i < types.length; i++)
            {
                types[i] = ByteCodec.readUnsignedShort(buffer, 4 + (i * 2), false);
            }

            int chunkLength = ByteCodec.readUnsignedShort(buffer, 2, false);
            // The reported length adds Chunk.paddingLength to the field so the caller can skip the
            // padding as well.
            packetLength.setValue(chunkLength + Chunk.paddingLength(chunkLength));
            packet = new SupportedAddressTypesParameter(types);
        }
        catch (Exception e)
        {
            // Any failure while reading yields null and a length of 0.
            SctpLog.debug("Could not read SupportedAddressTypesChunkParameter.");
            packetLength.setValue(0);
            packet = null;
        }
        return packet;
    }

    @Override
    public byte[] toBytes()
    {
        return SupportedAddressTypesParameter.encode(this);
    }

    private int[] types;

    public int[] getTypes()
    {
        return types;
    }

    public void setTypes(int[] value)
    {
        types = value;
    }
}
