/*
 * Base for sinks that take frames from upstream outputs, pick the buffer matching their input
 * format and pass it to a subclass's handleBuffer. Outputs join through addOutput; for outputs
 * that are not Elements, a sink without a format adopts the first one's format and rejects later
 * mismatches. processFrame runs only in the Initialized state and counts in-flight calls, so
 * dispose can wait for them before releasing resources. State, pause and frame changes go to
 * listener lists through notifier objects that each iterate over a copy of their list.
 */
package app.media;

import app.sdp.FormatConfigurator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MediaSink<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIOutputCollection extends OutputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIOutputCollection>, TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TSink extends MediaSink<TIOutput, TIOutputCollection, TIInput, TSink, TFrame, TBuffer, TBufferCollection, TFormat>, TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>> extends IdentifiedBase implements FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, PipeConnector<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, Describable {
	public MediaSink() {
		// Delegates with a null format, so the first added output that is not an Element supplies
		// it.
		this((TFormat) null);
	}

	public MediaSink(TFormat format) {
		super();

		Setup.initialize();

		this.setFormat(format);

		// Called from the constructor, so the subclass override runs before the subclass's own
		// field initializers and must not rely on them.
		this.outputCollection = createOutputCollection((TIInput) this);
	}

	@Override
	public int getOrder() {
		return -1;
	}

	@Override
	public abstract String getKind();

	protected abstract TIOutputCollection createOutputCollection(TIInput input);

	protected abstract void releaseResources();

	protected abstract void handleBuffer(TFrame frame, TBuffer buffer);

	protected ErrorInfo createSource(FormatConfigurator configurator, boolean optionalFormat, boolean isLinking) {
		// Sinks that expose a source override this.
		return null;
	}

	@Override
	public ErrorInfo connect(FormatConfigurator configurator, boolean optionalFormat, boolean isLinking) {
		// Connecting only delegates to createSource, so the base class returns null unless a
		// subclass overrides it.
		return this.createSource(configurator, optionalFormat, isLinking);
	}

	private List<Action> outputListeners = new ArrayList<Action>();
	/**
	 * A copy-on-write list lets listeners be added or removed while frames are being delivered on
	 * another thread.
	 */
	private List<Callback<TFrame>> frameListeners = new CopyOnWriteArrayList<Callback<TFrame>>();
	private List<Callback<DataBuffer[]>> dataListeners = new ArrayList<Callback<DataBuffer[]>>();
	private List<Callback<TSink>> sinkListeners = new ArrayList<Callback<TSink>>();

	private Action readyNotifier = new Action() {
		@Override
		public void run() {
			// Iterating over a copy lets a listener add or remove listeners during its callback
			// without a ConcurrentModificationException.
			for (Action action : new ArrayList<Action>(MediaSink.this.outputListeners)) {
				action.run();
			}
		}
	};

	private Callback<TFrame> frameNotifier = new Callback<TFrame>() {
		@Override
		public void invoke(TFrame frame) {
			for (Callback<TFrame> action : new ArrayList<Callback<TFrame>>(MediaSink.this.frameListeners)) {
				action.invoke(frame);
			}
		}
	};

	private Callback<TSink> sinkNotifier = new Callback<TSink>() {
		@Override
		public void invoke(TSink sink) {
			for (Callback<TSink> action : new ArrayList<Callback<TSink>>(MediaSink.this.sinkListeners)) {
				action.invoke(sink);
			}
		}
	};

	private TFormat format;

	@Override
	public TFormat getInputFormat() {
		return this.format;
	}

	private void setFormat(TFormat value) {
		this.format = value;
	}

	private volatile SinkState state = SinkState.Initialized;

	public SinkState getState() {
		return this.state;
	}

	private void setState(SinkState value) {
		// Listeners are notified only when the state actually changes, and they run while the lock
		// is still held.
		synchronized (this.lock) {
			if (!Equality.equal(this.state, value)) {
				this.state = value;

				if (this.sinkNotifier != null) {
					this.sinkNotifier.invoke((TSink) (this));
				}
			}
		}
	}

	private boolean endOfStream;

	public boolean isEndOfStream() {
		return this.endOfStream;
	}

	private boolean paused;

	@Override
	public boolean isEmpty() {
		// Reports the paused flag as this sink's emptiness.
		return this.paused;
	}

	public void setPaused(boolean value) {
		// Output listeners fire only when the paused flag actually changes.
		if (!Equality.equal(this.paused, value)) {
			this.paused = value;

			if (this.readyNotifier != null) {
				this.readyNotifier.run();
			}
		}
	}

	private Object lock = new Object();

	@Override
	public void addFrameListener(Callback<TFrame> value) {
		this.frameListeners.add(value);
	}

	@Override
	public void removeFrameListener(Callback<TFrame> value) {
		// When a listener is registered under the same key as the given one, that registered
		// instance is the one removed.
		if (value instanceof KeyedListener) {
			Callback<TFrame> listener = Equality.find(this.frameListeners, ((KeyedListener) value).getKey());

			if (listener != null) {
				value = listener;
			}
		}

		this.frameListeners.remove(value);
	}

	private TIOutputCollection outputCollection;

	private void validateOutput(TIOutput output) {
		if (!(output instanceof Element)) {
			// Element outputs are not format-checked.
			if (this.getInputFormat() == null) {
				// With no input format yet, the sink adopts a clone of this output's format, and
				// every later output is checked against it.
				this.setFormat((TFormat) output.getOutputFormat().clone());
			}

			if (!output.getOutputFormat().matches((TFormat) this.getInputFormat())) {
				throw new RuntimeException(new Exception(Messages.formatParts(new String[] {"Output format [", output.getOutputFormat().toString(), "] of input (", output.getKind(), ") does not match input format [", this.getInputFormat().toString(), "] of self (", this.getKind(), ")."})));
			}
		}
	}

	@Override
	public void addOutput(TIOutput output) {
		// Null outputs and outputs already held are ignored.
		if (output != null && !this.outputCollection.contains(output)) {
			// Validation runs before adding, so an output with a mismatched format throws and is
			// never stored.
			this.validateOutput(output);

			this.outputCollection.add(output);
		}
	}

	public TIOutput takeOutput() {
		return (TIOutput) this.outputCollection.getFirst();
	}

	@Override
	public boolean containsOutput(TIOutput output) {
		return this.outputCollection.contains(output);
	}

	@Override
	public boolean dispose() {
		SinkState oldState;
		// Checking and switching to Destroying under the lock lets only one thread proceed; a
		// concurrent second call throws, and a call after destruction returns true.
		synchronized (this.lock) {
			if (this.getState() == SinkState.Destroying) {
				throw new RuntimeException(new Exception("A media sink cannot be destroyed while it is being destroyed on a different thread."));
			}

			if (this.getState() == SinkState.Destroyed) {
				return true;
			}

			oldState = this.getState();

			this.setState(SinkState.Destroying);
		}

		SctpLog.debug(Messages.format("Media sink ({0}) is being destroyed.", this.getKind()));

		// Wait for in-flight frame processing to finish.
		while (this.processingCount.get() > 0 || this.busy) {
			// Polls every 10 ms until in-flight processFrame calls have brought processingCount to
			// zero and busy is false.
			BackgroundWorker.sleepMillis(10);
		}

		try {
			// If releasing resources throws, the previous state is restored, false is returned and
			// the outputs are left in place.
			releaseResources();

			synchronized (this.lock) {
				this.setState(SinkState.Destroyed);
			}

			// Outputs are cleared only after the Destroyed state has been published.
			this.outputCollection.clear();

			return true;
		} catch (final Exception exception) {
			synchronized (this.lock) {
				this.setState(oldState);

				return false;
			}
		}
	}

	private final AtomicInteger processingCount = new AtomicInteger();

	@Override
	public boolean processFrame(TFrame data) {
		// Any other state, including Destroying and Destroyed, returns false without touching the
		// frame or the count.
		if (Equality.equal(this.state, SinkState.Initialized)) {
			this.processingCount.incrementAndGet();

			try {
				// State is checked again after the count is raised, so a teardown that starts
				// between the two checks either sees the count or is seen here.
				if (Equality.equal(this.state, SinkState.Initialized)) {
					// Use the buffer in the frame which matches the input format.
					TBuffer buffer = (TBuffer) data.findByFormat((TFormat) this.getInputFormat());

					// If there is no matching buffer in the frame, bail
					if (buffer != null) {
						// Stamp the buffer with this sink's identifier.
						if (Messages.isNullOrEmpty(buffer.getSource())) {
							// Only a buffer without a source gets this sink's identifier; an
							// existing source is kept.
							buffer.setSource(super.getIdentifier());
						}

						if (this.isEndOfStream()) {
							// Each buffer is marked as end of stream while this sink's
							// end-of-stream flag is set.
							buffer.setEndOfStream();
						}

						if (this.frameNotifier != null) {
							// Frame listeners see the frame before the subclass handles the
							// buffer.
							this.frameNotifier.invoke(data);
						}

						this.handleBuffer(data, buffer);
					}
				}
			} catch (final Exception exception) {
				// Exceptions from listeners or handleBuffer are logged and reported as false. The
				// finally block still lowers the count.
				SctpLog.error(Messages.format("Media sink ({0}) could not process frame.", this.getKind()), exception);

				return false;
			} finally {
				this.processingCount.decrementAndGet();
			}

			// True is also returned when no buffer matched the input format and nothing was
			// handled.
			return true;
		}

		return false;
	}

	private volatile boolean busy = false;

	@Override
	public String toString() {
		return Messages.formatTwo("{0} ({1})", this.getKind(), this.getInputFormat().getName());
	}
}
