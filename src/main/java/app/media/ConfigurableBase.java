package app.media;

public abstract class ConfigurableBase extends AbstractGainStage {
	
	public ConfigurableBase(MediaFormat options) {
		// Input side is enabled and big-endian; output side is disabled and keeps the caller's
		// byte order.
		super(
			cloneWith(options, true, false),
			cloneWith(options, false, options.isLittleEndian())
		);
	}

	private LongCounter sentFrameCount = new LongCounter();

	@Override
	protected void sendFrame(AudioBuffer packet) {
		// Counts every packet before the base stage sees it.
		sentFrameCount.increment();
		super.sendFrame(packet);
	}

	private static MediaFormat cloneWith(MediaFormat options, boolean active, boolean littleEndian) {
		MediaFormat c = options.clone();
		c.setPacketized(active);
		c.setLittleEndian(littleEndian);
		return c;
	}
}
