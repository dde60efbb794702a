package app.media;

/**
 * Audio timestamper.
 */
class AudioTimestamper
{
    private boolean timestampLocked;

    public boolean isTimestampLocked()
    {
        return this.timestampLocked;
    }

    private boolean busy;

    public boolean isBusy()
    {
        return this.busy;
    }

    private double frameDuration;

    public double getFrameDuration()
    {
        return this.frameDuration;
    }

    private long lastWallClock = -1;

    /**
     * Returns a 32-bit sample timestamp per frame. Normally it advances by one frame's sample
     * count and realigns to the wall clock on a requested reset or a large drift.
     */
    protected long nextTimestamp(int sampleRate, double nowFrameDuration)
    {
        long ts;
        try
        {

            // busy doubles as a reset request. It is always cleared in the finally block, so each
            // request applies once.
            boolean reset = this.isBusy();

            // Get the current time.
            long now = DateUtil.toTicks(DateUtil.now2());
            // The first call anchors the wall clock, so elapsed starts at 0.
            if (lastWallClock == -1)
            {
                lastWallClock = now;
            }

            // Calculate the "natural" timestamp.
            ts = this.timestamp;

            // Calculate the timestamp increment.
            int increment = (int)(nowFrameDuration * sampleRate / TimeUnits.getMillisPerSecond());

            // If the timestamp is not locked...
            if (!this.isTimestampLocked())
            {
                // Calculate the elapsed time.
                long elapsed = now - lastWallClock;

                // Calculate the absolute timestamp drift.
                long drift = elapsed - (((TimeUnits.getTicksPerSecond() * ts)) / sampleRate);

                if (reset)
                {
                    if (SctpLog.isInfoEnabled()) SctpLog.trace("Audio timestamp reset requested.");
                }
                else
                {
                    // Allow ClockRate milliseconds of wiggle room for audio, just to be safe.
                    if (drift > ((this.getClockRate() * TimeUnits.getTicksPerMillisecond())))
                    {
                        // Only forward drift (audio falling behind the clock) triggers this. Being
                        // ahead of the clock does not.
                        reset = true;
                        if (SctpLog.isInfoEnabled()) SctpLog.trace("Audio leap detected. Resetting timestamp using wall clock.");
                    }
                }

                // If we are resetting the timestamp...
                if (reset)
                {
                    // Reset the timestamp to the wall clock elapsed, in samples.
                    ts = (elapsed * sampleRate / TimeUnits.getTicksPerSecond());

                    // Align the timestamp down to a frame boundary.
                    ts -= (ts % increment);

                    // While the new timestamp equals or precedes the last...
                    while (ts <= this.lastTimestamp)
                    {
                        // Shift the timestamp forward an increment.
                        ts += increment;
                    }
                }
            }

            // The next natural timestamp is one increment past this one.
            this.timestamp = ts + increment;

            // Update the last timestamp.
            this.lastTimestamp = ts;
        }
        finally
        {
            this.setBusy(false);
        }

        // Timestamps are unsigned integers.
        while (ts >= 0x100000000l)
        {
            ts -= 0x100000000l;
        }

        return ts;
    }

    /**
     * Initializes a new instance.
     */
    public AudioTimestamper(double frameDuration)
    {
        this.setFrameDuration(frameDuration);
    }

    private long timestamp = 0;

    private long lastTimestamp = -1;
    private int clockRate = 1000;
    public int getClockRate()
    {
        return clockRate;
    }

    public void setBusy(boolean value)
    {
        this.busy = value;
    }

    public void setFrameDuration(double value)
    {
        // Zero or negative durations are rejected here.
        if (value <= 0) throw new RuntimeException(new Exception("Frame duration must be greater than 0."));
        this.frameDuration = value;
    }

}
