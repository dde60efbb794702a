package app.media;

import java.util.ArrayList;

/**
 * Holds frames in timestamp order and releases them once they have waited long enough. Any frame
 * whose timestamp is not after the last one released is dropped.
 */
class JitterBuffer<TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>> {
	public JitterBuffer(String name, int rate, int minFill) {
		super();

		this.setName(name);
		this.setMinFill(minFill);
		this.setRate(rate);

		// -1 means no frame has been offered yet. The first offer replaces it and also records
		// startTime.
		this.firstTimestamp = -1;

		this.queue = new BinaryHeap<TFrame>(new BinaryFunction<TFrame, TFrame, Ordering>() {
			@Override
			public Ordering invoke(TFrame x, TFrame y) {
				return JitterBuffer.this.compareFrames(x, y);
			}
		});
	}

	private BinaryHeap<TFrame> queue;
	private long firstTimestamp;
	Stopwatch clock;
	private long startTime;
	private long lastReleased;

	private Ordering compareFrames(TFrame frameA, TFrame frameB) {
		// Orders frames by their timestamp.
		long diff = frameA.getRtpTimestamp() - frameB.getRtpTimestamp();

		if (diff > 0) {
			return Ordering.Positive;
		} else if (diff < 0) {
			return Ordering.Negative;
		} else {
			return Ordering.Equal;
		}
	}

	/**
	 * getRate() / 1000 is integer division. For example, a rate of 90000 gives 90 ticks per ms, so
	 * 500 ms elapsed projects 45000 ticks past firstTimestamp.
	 */
	private int pendingDelay() {
		// Returns how far, in milliseconds, the projected clock timestamp is
		// ahead of the frame at the head of the queue, or -1 if the queue is empty.

		// Make sure we have frames.
		if (this.queue.size() == 0) {
			// drain relies on this -1 to stop polling an empty queue when minFill is zero or more.
			return -1;
		}

		// Peek the next frame from the queue.
		BufferFrame<TBuffer, TBufferCollection, TFormat, ?> head = (BufferFrame<TBuffer, TBufferCollection, TFormat, ?>) this.queue.peek();

		// Compute the clock time based on when we started and the current time.
		long currentTime = this.clock.getElapsedMillis() - this.startTime;

		// Project the timestamp of the clock time based on the rate.
		long projectedTime = (this.firstTimestamp + (getRate() / 1000 * currentTime));

		// Compute the difference between the projected timestamp and the first
		// frame in the queue.
		projectedTime -= head.getRtpTimestamp();

		// Return the difference in units of milliseconds.
		return (int) (projectedTime / (getRate() / 1000));
	}

	// Clock rate of the frame timestamps.
	private int rate;

	public int getRate() {
		return this.rate;
	}

	private void setRate(int value) {
		this.rate = value;
	}

	// Minimum delay, in milliseconds, before a frame is released.
	private int minFill;

	public int getMinFill() {
		return this.minFill;
	}

	private void setMinFill(int value) {
		this.minFill = value;
	}

	private String name;

	private void setName(String value) {
		this.name = value;
	}

	public void drain(Callback<TFrame> action) {
		ArrayList<TFrame> released = new ArrayList<TFrame>();

		// Dequeue frames while the head has waited at least the minimum fill.
		synchronized (this.queue) {
			// Only polling happens under the lock. Callbacks run after the lock is released, so a
			// slow action does not block offer.
			while (this.pendingDelay() >= this.getMinFill()) {
				released.add(this.queue.poll());
			}
		}

		for (BufferFrame<TBuffer, TBufferCollection, TFormat, ?> frame : released) {
			// Frames not newer than the last released are skipped, but their pool reference is
			// still released below.
			if (frame.getRtpTimestamp() > this.lastReleased) {
				this.lastReleased = MathUtil.maxLong(frame.getRtpTimestamp(), this.lastReleased);
				action.invoke((TFrame) frame);
			}

			// Balances the single acquire made in offer, whether or not the frame was delivered.
			frame.getFirstBuffer().free();
		}
	}

	/**
	 * The clock starts on the first offer, not at construction. Throws for a frame that is not
	 * packetized or does not have exactly one data buffer.
	 */
	public boolean offer(TFrame frame) {
		// Initialize the clock if it's not already running.
		if (this.clock == null) {
			this.clock = new Stopwatch();

			this.clock.start();
		}

		// Make sure they're packetized
		if (!frame.getFirstBuffer().getFormat().isPacketized()) {
			throw new RuntimeException(new Exception("The first Buffer of a Frame stored in a Jitter.Buffer must be of packetized format."));
		}

		// Only support a single data buffer.
		if (ArrayLengths.objectLength(frame.getFirstBuffer().getDataBuffers()) != 1) {
			throw new RuntimeException(new Exception("Jitter.Buffer only supports a Frame.Buffer.DataBuffers.Length of one."));
		}

		// This check runs before acquire, so a rejected frame holds no pool reference.
		if (frame.getRtpTimestamp() <= this.lastReleased) {
			return false;
		}

		// Acquire a reference on the pooled buffer.
		frame.getFirstBuffer().keep();

		// Add the frame to the queue.
		synchronized (this.queue) {
			// If this is the first frame processed...
			if (this.firstTimestamp == -1) {
				// Save the first frame's timestamp.
				this.firstTimestamp = frame.getRtpTimestamp();

				// Remember when the first frame arrived on the stopwatch.
				this.startTime = this.clock.getElapsedMillis();
			}

			this.queue.offer(frame);

			return true;
		}
	}
}
