/*
 * Format configuration that adds a channel count to the clock rate kept by the base class, and
 * renders both as text.
 */
package app.media;

public class ClockChannelConfig extends FormatBase<ClockChannelConfig> {
    private int channelCount;

    public ClockChannelConfig(int clockRate, int channelCount) {
        super(clockRate);

        setChannelCount(channelCount);
    }

    private void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public String toString() {
        // Both values go through IntText and fill the two placeholders in order, clock rate first
        // and channel count second.
        return MessageFormatter.format("Clock Rate: {0}, Channel Count: {1}",
                IntText.toText(super.getClockRate()),
                IntText.toText(getChannelCount()));
    }
}
