/*
 * A record with type value 3 that carries a credential setting, flags, a timestamp, a name and a
 * label. encodeRecord writes byte 0 as the type, byte 1 as the credential code, bytes 2-3 as
 * flags, bytes 4-7 as the timestamp, bytes 8-9 and 10-11 as the name and label byte lengths, then
 * the UTF-8 name and label. parse reads back only the credential, name and label, so flags and
 * timestamp return to the constructor's 256 and 0.
 */
package app.media;

class SignedRecord extends ReliableChannelType
{
    private int flags;
    private DataChannelType credential;
    private String name;
    private long timestamp;
    private String label;

    public SignedRecord(DataChannelType credential, String name, String label)
    {
        setCredential(credential);
        setLabel(label);
        super.setValue(3);
        setName(name);
        // New records always start with flags 256 and timestamp 0, including those built by parse.
        setFlags(256);
        setTimestamp(0);
    }
    public static byte[] encodeRecord(SignedRecord value)
    {
        ByteWriter list = new ByteWriter();
        list.writeByte(ByteUtils.toByte(value.getValue()));
        list.writeByte(ByteUtils.toByte(ReliableChannelType.toCode(value.getCredential())));
        list.writeBytes(ByteCodec.encodeUnsignedShort(value.getFlags(), false));
        list.writeBytes(ByteCodec.encodeUnsignedInt(value.getTimestamp(), false));

        byte[] encoded1 = Utf8Codec.create().encode(value.getName());
        byte[] encoded2 = Utf8Codec.create().encode(value.getLabel());

        // The lengths count UTF-8 bytes, not characters, so a name such as "é" is recorded as 2.
        list.writeBytes(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(encoded1), false));
        list.writeBytes(ByteCodec.encodeUnsignedShort(ArrayLengths.byteLength(encoded2), false));
        list.writeBytes(encoded1);
        list.writeBytes(encoded2);

        return list.toByteArray();
    }
    public static SignedRecord parse(DataBuffer data)
    {
        try
        {
            // The type byte at offset 0 is not checked, so any record layout that fits is
            // accepted.
            DataChannelType setting = ReliableChannelType.fromCode(data.getUnsignedByte(1));
            int nameSize = data.readUnsignedShortAt(8);
            int labelSize = data.readUnsignedShortAt(10);
            String name = data.readString(12, nameSize);
            // The label starts right after the name, at offset 12 plus the name's byte length.
            String label = data.readString(nameSize + 12, labelSize);
            return new SignedRecord(setting, name, label);
        }
        catch (Exception ex)
        {
            // Any read failure, such as data shorter than its declared lengths, yields null
            // instead of an exception.
            return null;
        }
    }
    private void setFlags(int value)
    {
        flags = value;
    }
    private void setCredential(DataChannelType value)
    {
        credential = value;
    }
    private void setName(String value)
    {
        name = value;
    }
    private void setTimestamp(long value)
    {
        timestamp = value;
    }
    private void setLabel(String value)
    {
        label = value;
    }
    public byte[] toBytes()
    {
        return SignedRecord.encodeRecord(this);
    }
    public int getFlags()
    {
        return flags;
    }
    public DataChannelType getCredential()
    {
        return credential;
    }
    public String getName()
    {
        return name;
    }
    public long getTimestamp()
    {
        return timestamp;
    }
    public String getLabel()
    {
        return label;
    }
}
