/*
 * Converts between the six DataChannelType values and integer codes, and picks a parser from a
 * buffer's first byte. Ordered types map to 0, 1 and 2; their unordered counterparts are coded
 * from 128, 129 and 130 passed through ByteUtils.toByte, while fromCode expects 128, 129 and 130.
 * Both conversions throw a RuntimeException for anything unlisted.
 */
package app.media;

abstract class ReliableChannelType
{
    protected ReliableChannelType()
    {
    }

    /**
     * Types are matched with ProfileUtil.isSame in a fixed order; a type not listed throws.
     */
    public static int toCode(DataChannelType type)
    {
        int result = 0;

        if (ProfileUtil.isSame(type, DataChannelType.DataChannelReliable))
        {
            result = 0; // 00000000
        }
        else if (ProfileUtil.isSame(type, DataChannelType.DataChannelReliableUnordered))
        {
            result = ByteUtils.toByte(128); // 10000000
        }
        else if (ProfileUtil.isSame(type, DataChannelType.DataChannelPartialReliableREXMIT))
        {
            result = 1; // 00000001
        }
        else if (ProfileUtil.isSame(type, DataChannelType.DataChannelPartialReliableREXMITUnordered))
        {
            result = ByteUtils.toByte(129); // 10000001
        }
        else if (ProfileUtil.isSame(type, DataChannelType.DataChannelPartialReliableTimed))
        {
            result = 2; // 00000010
        }
        else if (ProfileUtil.isSame(type, DataChannelType.DataChannelPartialReliableTimedUnordered))
        {
            result = ByteUtils.toByte(130); // 10000010
        }
        else
        {
            throw new RuntimeException(new Exception("Reliable Data: unknown channel type."));
        }

        return result;
    }

    public static ReliableChannelType parse(DataBuffer buffer)
    {
        ReliableChannelType packet = null;

        // read the type
        int type = buffer.getUnsignedByte(0);

        // First byte 3 goes to SignedRecord.parse and 2 to PingChunk.create; any other value
        // returns null rather than throwing.
        if (type == 3)
        {
            packet = SignedRecord.parse(buffer);
        }
        else if (type == 2)
        {
            packet = PingChunk.create(buffer);
        }

        return packet;
    }

    /**
     * Only exact integer matches succeed: 129 gives DataChannelPartialReliableREXMITUnordered,
     * while 3 or -127 throws.
     */
    public static DataChannelType fromCode(int code)
    {
        DataChannelType result = null;

        if (code == 0)
        {
            result = DataChannelType.DataChannelReliable;
        }
        else if (code == 128)
        {
            result = DataChannelType.DataChannelReliableUnordered;
        }
        else if (code == 1)
        {
            result = DataChannelType.DataChannelPartialReliableREXMIT;
        }
        else if (code == 129)
        {
            result = DataChannelType.DataChannelPartialReliableREXMITUnordered;
        }
        else if (code == 2)
        {
            result = DataChannelType.DataChannelPartialReliableTimed;
        }
        else if (code == 130)
        {
            result = DataChannelType.DataChannelPartialReliableTimedUnordered;
        }
        else
        {
            throw new RuntimeException(new Exception("Reliable Data: unknow channel type."));
        }

        return result;
    }

    /**
     * Holds a value set only through the protected setter.
     */
    private int value;

    public int getValue()
    {
        return value;
    }

    protected void setValue(int value)
    {
        this.value = value;
    }
}
