/*
 * Gain stage reporting order -1 that increments a frame counter for each frame before handing it
 * to the parent's sendFrame.
 */
package app.media;

public abstract class AbstractSink extends AbstractGainStage {

	@Override
	public int getOrder() {
		return -1;
	}

	public AbstractSink(MediaFormat inputOptions, MediaFormat outputOptions) {
		super(inputOptions, outputOptions);
	}	

	private LongCounter sentFrameCount = new LongCounter();

	@Override
	protected void sendFrame(AudioBuffer packet) {
		sentFrameCount.increment();
		super.sendFrame(packet);
	}
}
