package app.media;

/**
 * Base of the media configurations: holds the clock rate. TFormat is the concrete subclass.
 */
public abstract class FormatBase<TFormat extends FormatBase<TFormat>> {

	private int clockRate;

	public FormatBase(int clockRate) {
		this.clockRate = clockRate;
	}

	public int getClockRate() {
		return clockRate;
	}

	@Override
	public String toString() {
		return MessageFormatter.format("Clock Rate: {0}", IntText.toText(getClockRate()));
	}
}
