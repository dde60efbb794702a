package app.media;

/**
 * Default size is 100 by 100.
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

    private int width;

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        this.width = MathUtil.maxInt(value, 0);
    }

    private int height;

    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int value)
    {
        this.height = MathUtil.maxInt(value, 0);
    }

    public Resolution()
    {
        this(100, 100);
    }

    /**
     * Height comes before width, the reverse of the usual order. Both go through the setters, so
     * the maxInt adjustment applies here too.
     */
    public Resolution(int height, int width)
    {
        this.setHeight(height);
        this.setWidth(width);
    }
}
