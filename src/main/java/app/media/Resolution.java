package app.media;

/**
 * The NACK settings of an RTP transport: the sizes of its send buffer (FrameRing) and receive
 * buffer (NackBuffer), 100 frames each by default.
 */
public class Resolution
{
    private boolean enabled;

    public boolean isEnabled()
    {
        return enabled;
    }

    void setEnabled(boolean value)
    {
        this.enabled = value;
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
