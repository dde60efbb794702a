/*
 * Mutable settings for a random mode, a limit, a step size and an enabled flag. The constructor
 * sets limit 15, disabled, step size 1 and mode Random; the setters store values without checks,
 * so zero or negative numbers are accepted.
 */
package app.media;

/**
 * Random options.
 */
class RandomOptions
{
    /**
     * Initializes a new instance.
     */
    public RandomOptions()
    {
        this.setLimit(15);
        this.setEnabled(false);
        this.setStepSize(1);
        this.setMode(RandomMode.Random);
    }

    private RandomMode mode;

    public RandomMode getMode()
    {
        return mode;
    }

    public void setMode(RandomMode value)
    {
        mode = value;
    }

    private int limit;

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int value)
    {
        limit = value;
    }

    private int stepSize;

    public int getStepSize()
    {
        return stepSize;
    }

    public void setStepSize(int value)
    {
        stepSize = value;
    }

    private boolean enabled;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }
}
