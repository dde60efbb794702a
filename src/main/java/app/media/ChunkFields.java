/*
 * Plain holder for a flag, an int array and two byte arrays, all set once through the
 * constructor's package-private setters. The arrays are stored and returned by reference without
 * copying, so a caller that changes their contents changes this object too.
 */
package app.media;

class ChunkFields
{
    private boolean flag;

    public boolean isFlag()
    {
        return this.flag;
    }

    private byte[] data;

    public byte[] getData()
    {
        return this.data;
    }

    private int[] ids;

    public int[] getIds()
    {
        return this.ids;
    }

    private byte[] extra;

    public byte[] getExtra()
    {
        return this.extra;
    }

    public ChunkFields(boolean flag, byte[] extra, int[] ids, byte[] data)
    {
        this.setFlag(flag);
        this.setExtra(extra);
        this.setIds(ids);
        this.setData(data);
    }

    void setFlag(boolean value)
    {
        this.flag = value;
    }

    void setData(byte[] value)
    {
        this.data = value;
    }

    void setIds(int[] value)
    {
        this.ids = value;
    }

    void setExtra(byte[] value)
    {
        this.extra = value;
    }
}
