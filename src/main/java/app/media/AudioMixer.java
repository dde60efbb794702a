package app.media;

import app.codec.pcm.PcmCodec;
import java.util.ArrayList;
import java.util.HashMap;

/** 
 * Represents a mixer. Multiple audio channels with different
 * sources can be input in, and a single output audio channel
 * will combine the contents from those input channels.
 */
public class AudioMixer extends AbstractGainStage {
	/**
	 * Keyed by source SSRC. Guarded by lock, because onFrame and the mix thread both touch it.
	 */
	private HashMap<Long, CircularBuffer> sources = new HashMap<Long, CircularBuffer>();
	private Object lock = new Object();

	private int getBufferBytes() {
		// Bytes for twice getBufferSize() ms of 16-bit PCM. For example, 48000 Hz stereo at 200 ms
		// gives 48000*2*2*400/1000 = 76800. Multiplying before dividing keeps integer rounding to
		// the final step.
		return (super.getFormat().getClockRate() * super.getFormat().getChannelCount() * 2) * ((getBufferSize() * 2)) / 1000;
	}

	/**
	 * Volatile so the mix thread sees onDestroy clear it.
	 */
	private volatile boolean running = false;

	private int bufferSize;
	public int getBufferSize() {
		return bufferSize;
	}
	private void setBufferSize(int value) {
		bufferSize = value;
	}

	private AudioTimestamper pacer;

	private long ssrc;
	public long getSsrc() {
		return ssrc;
	}

	public void setSsrc(long value) {
		ssrc = value;
	}

	@Override
	protected void onDestroy() {
		// The mix loop exits after its current pass. Nothing waits for the thread here.
		running = false;
	}

	@Override
	protected void onFrame(AudioBuffer buffer, AudioChannel audioChannel) {
		CircularBuffer circularBuffer;
		// Lookup and insert are one step under lock, so a new source cannot race the mix thread's
		// snapshot.
		synchronized (lock) {
			Holder<CircularBuffer> circularBufferHolder = new Holder<CircularBuffer>(null);
			boolean alreadyExists = MapUtil.getIfPresent(sources, buffer.getSsrc(), circularBufferHolder);
			circularBuffer = circularBufferHolder.getValue();

			// maintain a buffer for each source
			if (!alreadyExists) {
				// The second argument is getBufferSize() ms of bytes, for example 38400 for 200 ms
				// at 48000 Hz stereo.
				circularBuffer = new CircularBuffer(getBufferBytes(), ((getBufferSize() * super.getFormat().getClockRate() * super.getFormat().getChannelCount() * 2) / 1000), super.getOutputFormat().isLittleEndian());
				MapUtil.setEntry(sources, buffer.getSsrc(), circularBuffer);
			}
		}

		// Written outside the lock, so copying audio never blocks the mix thread's snapshot.
		circularBuffer.write(audioChannel.getDataBuffer());
	}

	/**
	 * Runs on mixThread. It emits one mixed frame per getFrameDuration() ms of wall-clock time until
	 * running turns false.
	 */
	private void mixLoop(BackgroundWorker worker) {
		// Bytes per frame, for example 48000*2*2*20/1000 = 3840 for 20 ms of stereo 16-bit audio.
		int frameBytes = (int)(super.getFormat().getClockRate() * super.getFormat().getChannelCount() * 2 * getFrameDuration() / 1000.0);

		ArrayList<CircularBuffer> circularBuffers = new ArrayList<CircularBuffer>();

		Stopwatch stopwatch = new Stopwatch();
		stopwatch.start();

		// Converts stopwatch nanoseconds to milliseconds, so one tick is 1e-6 ms.
		double millisPerTick = 1000.0 / Stopwatch.getNanosPerSecond();
		double nextFrameStart = 0.0;

		while (running) {
			worker.onBeforeRun();

			double timestamp = stopwatch.getElapsedNanos() * millisPerTick;
			// If a sleep overran, several frames are emitted back to back, so the frame count
			// keeps up with elapsed time.
			while (nextFrameStart < timestamp) {

				// fill the frame buffers
				ArrayList<DataBuffer> frameBuffers;
				// Snapshot the sources under the lock, then mix without holding it.
				circularBuffers.clear();
				synchronized (lock) {
					for (CircularBuffer circularBuffer : MapUtil.values(sources)) {
						circularBuffers.add(circularBuffer);
					}
				}

				// combine the frames
				DataBuffer mixedFrame = DataBufferPool.getInstance().take(frameBytes, super.getOutputFormat().isLittleEndian());
				frameBuffers = new ArrayList<DataBuffer>();
				for (CircularBuffer circularBuffer : circularBuffers) {
					// A null read means the source has nothing ready. That source is left out of
					// this frame.
					DataBuffer readBuffer = circularBuffer.read(mixedFrame.getLength());
					if (readBuffer != null) {
						frameBuffers.add(readBuffer);
					}
				}
				// Zeroed so that a silent frame is still sent when no source had data.
				mixedFrame.fill((byte)0);

				if (ListUtils.size(frameBuffers) > 0) {
					// Steps 2 bytes at a time, one 16-bit sample. The sum of all sources is
					// accumulated in an int.
					for (int index = 0; index < frameBytes; index+= 2) {
						int sample = 0;

						for (int bufferIndex = 0; bufferIndex < ListUtils.size(frameBuffers); bufferIndex++) {
							ListUtils.toList(frameBuffers);
							sample += frameBuffers.get(bufferIndex).readSignedShort(index);
						}

						sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
						mixedFrame.writeUnsignedShortAt(sample, index);
					}
				}

				AudioBuffer mixedBuffer = new AudioBuffer(getFrameDuration(), new AudioChannel(mixedFrame, super.getOutputFormat()));
				mixedBuffer.setSsrc(getSsrc());
				sendFrame(mixedBuffer);

				// release the frame
				mixedFrame.free();

				// Advancing by the frame duration, not to the current time, keeps the schedule
				// from drifting.
				nextFrameStart += getFrameDuration();
			}

			// Sleeps until roughly the next frame boundary. For example, timestamp 47 and latency
			// 20 give 7 ms. A zero remainder would mean no sleep, so a full frame duration is used
			// instead.
			int waitTime = (int)timestamp % (int)getFrameDuration();
			if (waitTime == 0) {
				waitTime = (int)getFrameDuration();
			}
			BackgroundWorker.sleepMillis(waitTime);

			worker.onAfterRun();
		}

		stopwatch.stop();
	}

	/** 
	 * Gets the duration of each mixed frame.
	 */
	public double getFrameDuration() {
		return pacer.getFrameDuration();
	}

	private BackgroundWorker mixThread;

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getKind() {
		return "Audio Mixer";
	}

	/** 
	 * Creates an audio mixer.
	 * 
	 * @param audioConfig The audio configuration.
	 */
	public AudioMixer(ClockChannelConfig audioConfig) {
		// 0 selects the 200 ms default buffer.
		this(audioConfig, 0);
	}

	/** 
	 * Creates an audio mixer.
	 * 
	 * @param codec The audio codec.
	 */
	public AudioMixer(ClockChannelConfig codec, int bufferSizeMs) {
		// 0 selects the 20 ms default frame duration.
		this(codec, bufferSizeMs, 0);
	}

	/** 
	 * Creates an audio mixer.
	 * 
	 * @param codec The audio codec.
	 */
	public AudioMixer(ClockChannelConfig codec, int bufferSizeMs, double frameDurationMs) {
		this(new PcmCodec(codec), bufferSizeMs, frameDurationMs);
	}

	/** 
	 * Creates an audio mixer.
	 * 
	 * @param format The track format.
	 */
	public AudioMixer(MediaFormat format, int bufferSizeMs, double frameDurationMs) {
		// Cloned so the caller's format object is not shared as input or output format.
		super(format.clone(), format.clone());

		byte[] bytes = new byte[4];
		SharedRandom.nextBytes(bytes);

		// Random 32 bits read as unsigned, so the SSRC is in 0 to 2^32-1.
		setSsrc(ByteCodec.readUnsignedInt(bytes, 0, false));

		if (Equality.areEqual(format.getName(), MediaFormat.getPcmName()) == false) {
			throw new RuntimeException(new Exception("Cannot mix non-PCM audio."));
		}

		final int defaultBufferSizeMs = 200;
		final double defaultFrameDurationMs = 20.0;

		// Zero or negative values fall back to 200 ms buffer and 20 ms frames.
		if (bufferSizeMs <= 0) {
			bufferSizeMs = defaultBufferSizeMs;
		}

		if (frameDurationMs <= 0.0) {
			frameDurationMs = defaultFrameDurationMs;
		}

		setBufferSize(bufferSizeMs > 0 ? bufferSizeMs : defaultBufferSizeMs);
		pacer = new AudioTimestamper(frameDurationMs);

		// Must be true before the worker starts, or mixLoop would exit at once. The thread starts
		// as soon as the mixer is constructed.
		running = true;
		mixThread = new BackgroundWorker(new KeyedListener<BackgroundWorker>() {
			@Override
			public void invoke(BackgroundWorker worker) {
				mixLoop(worker);
			}

			@Override
			public String getKey() {
				return "fm.icelink.AudioMixer.loop";
			}
		});
		mixThread.start();
	}
}
