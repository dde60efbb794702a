package app.media;

/**
 * The NACK settings of an RTP transport: the sizes of its send buffer (FrameRing) and receive
 * buffer (NackBuffer), 100 frames each by default.
 */
public class Resolution
{
    private boolean disabled;

    public boolean isDisabled()
    {
        return disabled;
    }

    void setDisabled(boolean value)
    {
        this.disabled = value;
    }

    private int receiveBufferSize;

    public int getReceiveBufferSize()
    {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(int value)
    {
        this.receiveBufferSize = MathUtil.maxInt(value, 0);
    }

    private int sendBufferSize;

    public int getSendBufferSize()
    {
        return this.sendBufferSize;
    }

    public void setSendBufferSize(int value)
    {
        this.sendBufferSize = MathUtil.maxInt(value, 0);
    }

    public Resolution()
    {
        this(100, 100);
    }

    /**
     * Both go through the setters, so the maxInt adjustment applies here too.
     */
    public Resolution(int sendBufferSize, int receiveBufferSize)
    {
        this.setSendBufferSize(sendBufferSize);
        this.setReceiveBufferSize(receiveBufferSize);
    }
}
