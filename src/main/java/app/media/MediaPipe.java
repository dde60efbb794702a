/*
 * Base of a media processing node. Members of the output collection feed this pipe, since their
 * output format must match its input format, and members of the input collection consume from it.
 * Frames arrive through processFrame, are stamped and shown to frame listeners, then go to the
 * subclass's onFrame, which can push results to each non-empty input through sendFrame; control
 * packets take setInputBuffers, onControl and sendControlFrames, which forwards them to non-empty
 * outputs. Each of these paths runs only while the state is Initialized and marks itself in a
 * counter or flag, and dispose waits for those to clear before onDestroy runs.
 */
package app.media;

import app.sdp.FormatConfigurator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MediaPipe<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
  TIOutputCollection extends OutputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIOutputCollection>,
  TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
  TIInputCollection extends InputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIInputCollection>,
  TPipe extends MediaPipe<TIOutput, TIOutputCollection, TIInput, TIInputCollection, TPipe, TFrame, TBuffer, TBufferCollection, TFormat>,
  TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>,
  TBuffer extends Buffer<TFormat, TBuffer>,
  TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>,
  TFormat extends PayloadFormat<TFormat>>
  extends BaseFrame
  implements Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
  FrameProcessor<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
  FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
  PipeConnector<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>,
  Describable
{
  private String name;
  private boolean verbose;
  private TFormat inputFormat;
  private TFormat outputFormat;
  /**
   * Listeners fired through readyCallback when isEmpty finds the pipe's emptiness has changed.
   */
  private List<Callback<TPipe>> pipeListeners = new ArrayList<>();

  /**
   * Notified with control packets as they arrive in setInputBuffers, before onControl runs.
   */
  private List<Callback<BufferedPacket[]>> controlFrameListeners = new ArrayList<>();
  /**
   * The two frame listener lists are copy-on-write, so adding or removing a listener never
   * disturbs an iteration running on another thread.
   */
  private List<Callback<TFrame>> frameListeners = new CopyOnWriteArrayList<>();

  /**
   * Notified with control packets just before sendControlFrames forwards them.
   */
  private List<Callback<BufferedPacket[]>> outputControlListeners = new ArrayList<>();
  /**
   * Notified with each frame sendFrame is about to forward, after its buffers are stamped.
   */
  private List<Callback<TFrame>> outputFrameListeners = new CopyOnWriteArrayList<>();

  /**
   * Notified from setState on every real state change, while stateLock is held.
   */
  private List<Callback<TPipe>> stateListeners = new ArrayList<>();

  private Callback<TPipe> readyCallback = new Callback<TPipe>()
  {
    @Override
    public void invoke(final TPipe pipe)
    {
      // Each dispatcher iterates a snapshot, so a listener that adds or removes listeners during
      // the call neither breaks the loop nor is itself reached in the same pass.
      for (Callback<TPipe> listener : new ArrayList<>(pipeListeners))
      {
        listener.invoke(pipe);
      }
    }
  };

  private Callback<BufferedPacket[]> controlFrameCallback = new Callback<BufferedPacket[]>()
  {
    @Override
    public void invoke(final BufferedPacket[] frames)
    {
      for (Callback<BufferedPacket[]> listener : new ArrayList<>(controlFrameListeners))
      {
        listener.invoke(frames);
      }
    }
  };

  private Callback<TFrame> frameCallback = new Callback<TFrame>()
  {
    @Override
    public void invoke(final TFrame frame)
    {
      for (Callback<TFrame> listener : new ArrayList<>(frameListeners))
      {
        listener.invoke(frame);
      }
    }
  };

  private Callback<BufferedPacket[]> sendControlCallback = new Callback<BufferedPacket[]>()
  {
    @Override
    public void invoke(final BufferedPacket[] frames)
    {
      for (Callback<BufferedPacket[]> listener : new ArrayList<>(outputControlListeners))
      {
        listener.invoke(frames);
      }
    }
  };

  private Callback<TFrame> sendFrameCallback = new Callback<TFrame>()
  {
    @Override
    public void invoke(final TFrame frame)
    {
      for (Callback<TFrame> listener : new ArrayList<>(outputFrameListeners))
      {
        listener.invoke(frame);
      }
    }
  };

  private Callback<TPipe> stateCallback = new Callback<TPipe>()
  {
    @Override
    public void invoke(final TPipe pipe)
    {
      for (Callback<TPipe> listener : new ArrayList<>(stateListeners))
      {
        listener.invoke(pipe);
      }
    }
  };


  //region State

  private boolean ready = true;

  /**
   * Processing and sending run only while the state is Initialized. Destroy moves the state away
   * and then waits on the busy flags and the frame count below.
   */
  private PipeState state = PipeState.Initialized;
  /**
   * Guards state transitions; setState and dispose take it so only one thread can move the pipe
   * into Destroying.
   */
  private Object stateLock = new Object();
  /**
   * A count rather than a flag, so overlapping processFrame calls on different threads are each
   * tracked until they leave.
   */
  private final AtomicInteger processingFrameCount = new AtomicInteger();
  /**
   * Volatile so that dispose, polling on another thread, sees each set and clear of these busy
   * flags.
   */
  private volatile boolean processingControl = false;
  private volatile boolean sendingFrame = false;
  private volatile boolean sendingControl = false;

  private void setState(final PipeState value)
  {
    synchronized (stateLock)
    {
      // Equal values are ignored, so state listeners hear only real changes.
      if (!Equality.isEqual(this.state, value))
      {
        this.state = value;

        // Raise events.

        Callback<TPipe> callback = stateCallback;

        if (callback != null)
        {
          callback.invoke((TPipe) this);
        }
      }
    }
  }

  //endregion

  //region Constructor

  public MediaPipe(final TFormat inputFormat, final TFormat outputFormat)
  {
    Setup.initialize();

    // The default name is the generated id with its hyphens removed; processFrame and sendFrame
    // stamp it on buffers that have no source.
    setName(UuidGenerator.generate().toString().replace("-", ""));
    setInputFormat(inputFormat);
    setOutputFormat(outputFormat);

    // The collections are built from the constructor, before any subclass constructor body runs,
    // so implementations of the create methods cannot rely on subclass fields.
    inputs = createInputCollection((TIOutput) this);
    outputs = createOutputCollection((TIInput) this);
  }

  //endregion

  //region Formats

  @Override
  public TFormat getInputFormat()
  {
    return inputFormat;
  }

  private void setInputFormat(final TFormat value)
  {
    inputFormat = value;
  }

  @Override
  public TFormat getOutputFormat()
  {
    return outputFormat;
  }

  private void setOutputFormat(final TFormat value)
  {
    outputFormat = value;
  }

  //endregion

  //region Connectivity

  private TIInputCollection inputs;
  private TIOutputCollection outputs;

  public PipeState getState()
  {
    return state;
  }

  protected abstract TIInputCollection createInputCollection(TIOutput output);

  protected abstract TIOutputCollection createOutputCollection(TIInput input);

  private void validateOutput(final TIOutput output)
  {
    // Element instances skip format checks. When this pipe has no input format yet, it adopts a
    // clone of the first validated output's format, and later outputs must match that one.
    if (!(output instanceof Element))
    {
      if (getInputFormat() == null)
      {
        setInputFormat((TFormat) output.getOutputFormat().clone());
      }

      if (!output.getOutputFormat().matches(getInputFormat()))
      {
        throw new RuntimeException(new Exception(Messages.concat(new String[]{"Output format [",
          output.getOutputFormat().toString(), "] of input (", output.getKind(), ") does not match input format [",
          getInputFormat().toString(), "] of self (", getKind(), ")."
        })));
      }
    }
  }

  private void validateInput(final TIInput input)
  {
    if (!(input instanceof Element))
    {
      // An input with no input format is accepted; only a set format that differs from this pipe's
      // output format fails.
      if (input.getInputFormat() != null
        && !input.getInputFormat().matches(getOutputFormat()))
      {
        throw new RuntimeException(new Exception(Messages.concat(new String[]{"Input format [",
          input.getInputFormat().toString(), "] of output (", input.getKind(), ") does not match output format [",
          getOutputFormat().toString(), "] of self (", getKind(), ")."
        })));
      }
    }
  }

  @Override
  public boolean isEmpty()
  {
    // The pipe counts as non-empty as soon as one input is itself non-empty and has an input
    // format matching this pipe's output format.
    TIInput[] indexInputs = getInputArray();
    boolean bIsEmpty = true;

    for (TIInput input : indexInputs)
    {
      PayloadFormat inputFormat = input.getInputFormat();

      if (!input.isEmpty()
        && inputFormat != null && inputFormat.matches(getOutputFormat()))
      {
        bIsEmpty = false;

        break;
      }
    }

    // The result is cached in ready, and pipe listeners fire only when a call finds it flipped,
    // for example from true to false when the first matching input appears.
    if (!Equality.isEqual(ready, bIsEmpty))
    {
      ready = bIsEmpty;

      // Raise events.

      Callback<TPipe> callback = readyCallback;

      if (callback != null)
      {
        callback.invoke((TPipe) this);
      }
    }

    return bIsEmpty;
  }

  /**
   * Null outputs and outputs already held are ignored. Validation runs first, so a format
   * mismatch throws before the output is stored.
   */
  @Override
  public void addOutput(final TIOutput output)
  {
    if (output != null && !outputs.contains(output))
    {
      // Validate.

      validateOutput(output);

      // Add.

      outputs.add(output);
    }
  }

  @Override
  public void addInput(final TIInput input)
  {
    // The collections call back into the other side, so an input already held is not added
    // again.
    if (inputs.contains(input))
    {
      return;
    }

    // Validate.

    validateInput(input);

    // Add.

    inputs.add(input);
  }

  @Override
  public void removeInput(final TIInput input)
  {
    inputs.remove(input);
  }

  @Override
  public boolean containsOutput(final TIOutput output)
  {
    return outputs.contains(output);
  }

  @Override
  public boolean accepts(final TIInput input)
  {
    return inputs.contains(input);
  }

  public boolean hasInput(final TIInput input)
  {
    // Unlike accepts, this compares by reference over the array of current inputs instead of using
    // the collection's contains.
    TIInput[] currentInputs = getInputArray();

    for (TIInput candidate : currentInputs)
    {
      if (candidate == input)
      {
        return true;
      }
    }

    return false;
  }

  //endregion

  //region Sink Data

  @Override
  public ErrorInfo connect(FormatConfigurator config, boolean bAudioRequired, boolean bVideoRequired)
  {
    // findSelf runs first, and any non-null error stops the walk. Inputs are connected in order
    // until one returns an error, which is returned: with inputs A and B, an error from A skips B,
    // while null from A and an error from B returns B's error.
    ErrorInfo errorInfo = findSelf(config, bAudioRequired, bVideoRequired);

    for (TIInput input : getInputArray())
    {
      if (errorInfo != null)
      {
        return errorInfo;
      }

      errorInfo = input.connect(config, bAudioRequired, bVideoRequired);
    }

    return errorInfo;
  }

  @Override
  public ErrorInfo processInput(final FormatConfigurator config, final boolean bAudioRequired, final boolean bVideoRequired)
  {
    // Same shape as connect, but walks the output collection.
    ErrorInfo errorInfo = findSelf(config, bAudioRequired, bVideoRequired);

    for (TIOutput output : getOutputArray())
    {
      if (errorInfo != null)
      {
        return errorInfo;
      }

      errorInfo = output.processInput(config, bAudioRequired, bVideoRequired);
    }

    return errorInfo;
  }

  protected ErrorInfo findSelf(FormatConfigurator config, boolean bAudioRequired, boolean bVideoRequired)
  {
    // The base version reports no error; a subclass may override it to stop connect and
    // processInput early with an error.
    return null;
  }

  //endregion

  //region Behavior

  public String getName()
  {
    return name;
  }

  public void setName(final String value)
  {
    name = value;
  }

  public boolean isVerbose()
  {
    return verbose;
  }

  /**
   * Smallest rank among the inputs.
   *
   * @return Rank of media pipe, or -1 when no input has one.
   */
  public int computeRank()
  {
    TIInput[] inputs = getInputArray();

    // -1 means no rank yet. The first input's order is taken as is, even if negative; after that
    // only non-negative orders compete. Orders -1, 3, 2 give -1, then 3, then 2; orders 5, -1 give
    // 5.
    int nRank = -1;

    for (TIInput input : inputs)
    {
      if (nRank < 0)
      {
        nRank = input.getOrder();
      } else
      {
        if (input.getOrder() >= 0)
        {
          nRank = MathUtil.minInt(input.getOrder(), nRank);
        }
      }
    }

    return nRank;
  }

  @Override
  public abstract String getKind();

  @Override
  public String toString()
  {
    return getKind();
  }

  //endregion

  //region Process

  @Override
  public int getOrder()
  {
    // The order is derived from the inputs each time it is read and is never stored.
    return computeRank();
  }

  @Override
  public void setInputBuffers(final BufferedPacket[] frames)
  {
    // State is checked before the flag is set and again after it, so a call that raced with
    // dispose either skips the work or is seen by its wait loop.
    if (Equality.isEqual(state, PipeState.Initialized))
    {
      processingControl = true;

      try
      {
        if (Equality.isEqual(state, PipeState.Initialized))
        {
          // Callback.

          Callback<BufferedPacket[]> callback = controlFrameCallback;

          if (callback != null)
          {
            callback.invoke(frames);
          }

          // Process control frames.

          onControl(frames);
        }
      } catch (final Exception ex)
      {
        SctpLog.error(Messages.format("Media pipe ({0}) could not process control frames.", getKind()), ex);
      } finally
      {
        processingControl = false;
      }
    }

    // sendControlFrames is reached even if processing failed or was skipped, and it applies its
    // own state check.
    sendControlFrames(frames);
  }

  @Override
  public boolean processFrame(final TFrame frame)
  {
    if (Equality.isEqual(state, PipeState.Initialized))
    {
      // Raised before the second state check, for the same reason as the flag in setInputBuffers.
      processingFrameCount.incrementAndGet();

      try
      {
        if (Equality.isEqual(state, PipeState.Initialized))
        {
          // Only the buffer matching this pipe's input format is processed; a frame with no such
          // buffer is passed over and still reports true.
          Buffer buffer = frame.findByFormat(getInputFormat());

          if (buffer != null)
          {
            // Stamp buffer with pipe name.

            if (Messages.isNullOrEmpty(buffer.getSource()))
            {
              buffer.setSource(getName());
            }

            // Verbose tracing.

            if (isVerbose())
            {
              buffer.trace();
            }

            // Callback.

            Callback<TFrame> callback = frameCallback;

            if (callback != null)
            {
              callback.invoke(frame);
            }

            // Process frame.

            onFrame(frame, (TBuffer) buffer);
          }
        }
      } catch (final Exception ex)
      {
        SctpLog.error(Messages.format("Media pipe ({0}) could not process frame.", getKind()), ex);

        // False tells the caller the frame failed; it is also returned when the pipe is not
        // Initialized.
        return false;
      } finally
      {
        processingFrameCount.decrementAndGet();
      }

      return true;
    }

    return false;
  }

  /**
   * Called with the frame and its buffer in this pipe's input format, while processingFrameCount
   * covers the call.
   */
  protected abstract void onFrame(TFrame frame, TBuffer buffer);

  /**
   * Does nothing by default.
   */
  protected void onControl(final BufferedPacket[] frames)
  {

  }

  //endregion

  //region Send

  protected void sendControl(final BufferedPacket buffer)
  {
    // Wraps a single packet in an array and sends it like any batch.
    sendControlFrames(new BufferedPacket[]{buffer});
  }

  protected void sendControlFrames(final BufferedPacket[] frames)
  {
    if (Equality.isEqual(state, PipeState.Initialized))
    {
      sendingControl = true;

      try
      {
        if (Equality.isEqual(state, PipeState.Initialized))
        {
          // Callback.

          Callback<BufferedPacket[]> callback = sendControlCallback;

          if (callback != null)
          {
            callback.invoke(frames);
          }

          // Forward to outputs.

          for (TIOutput output : getOutputArray())
          {
            // Control packets go to members of the output collection that are not empty, the
            // reverse direction from sendFrame.
            if (!output.isEmpty())
            {
              output.setInputBuffers(frames);
            }
          }
        }
      } catch (final Exception ex)
      {
        SctpLog.error(Messages.format("Media pipe ({0}) could not raise control frames.", getKind()), ex);
      } finally
      {
        sendingControl = false;
      }
    }
  }

  protected void sendFrame(final TFrame frame)
  {
    if (Equality.isEqual(state, PipeState.Initialized))
    {
      sendingFrame = true;

      try
      {
        if (Equality.isEqual(state, PipeState.Initialized))
        {
          // Every buffer in an outgoing frame is stamped, not just one that matches a format.
          for (Buffer buffer : frame.getBuffers())
          {
            // Stamp buffer with pipe name.

            if (Messages.isNullOrEmpty(buffer.getSource()))
            {
              buffer.setSource(getName());
            }

            // Verbose tracing.

            if (isVerbose())
            {
              buffer.trace();
            }
          }

          // Callback

          Callback<TFrame> callback = sendFrameCallback;

          if (callback != null)
          {
            callback.invoke(frame);
          }

          // Forward to inputs.

          TIInput[] inputs = getInputArray();

          if (ArrayLengths.objectLength(inputs) > 0)
          {
            for (TIInput control : inputs)
            {
              // Inputs that report empty are skipped.
              if (!control.isEmpty())
              {
                control.processFrame(frame);
              }
            }
          }
        }
      } catch (final Exception ex)
      {
        SctpLog.error(Messages.format("Media pipe ({0}) could not raise frame.", getKind()), ex);
      } finally
      {
        sendingFrame = false;
      }
    }
  }

  //endregion

  //region Inputs

  public TIInput[] getInputArray()
  {
    return inputs.getValues();
  }

  //endregion

  //region Outputs

  public TIOutput[] getOutputArray()
  {
    return outputs.getValues();
  }

  //endregion

  //region Listeners

  public void addPipeListener(final Callback<TPipe> callback)
  {
    pipeListeners.add(callback);
  }

  @Override
  public void addFrameListener(final Callback<TFrame> callback)
  {
    frameListeners.add(callback);
  }

  @Override
  public void removeFrameListener(final Callback<TFrame> callback)
  {
    // A KeyedListener is swapped for the registered listener with the same key, so a caller can
    // remove a listener with an equivalent key object instead of the original instance; with no
    // match, the argument itself is removed.
    Callback<TFrame> newCallback = callback;

    // Replace with keyed listener if available.

    if (newCallback instanceof KeyedListener)
    {
      Callback<TFrame> keyedCallback = (Callback<TFrame>) Equality.find(frameListeners,
        ((KeyedListener) newCallback).getKey());

      if (keyedCallback != null)
      {
        newCallback = keyedCallback;
      }
    }

    frameListeners.remove(newCallback);
  }

  @Override
  public void setOutputCallback(Callback<TFrame> callback) {
    // Adds to the output frame listeners, which sendFrame notifies.
    outputFrameListeners.add(callback);
  }

  @Override
  public void setInputCallback(Callback<TFrame> callback) {
    // Removes from the same output frame listeners that setOutputCallback adds to, with the same
    // key lookup as removeFrameListener.
    Callback<TFrame> newCallback = callback;

    // Replace with keyed listener if available.

    if (newCallback instanceof KeyedListener)
    {
      Callback<TFrame> keyedCallback = (Callback<TFrame>) Equality.find(outputFrameListeners,
        ((KeyedListener) newCallback).getKey());

      if (keyedCallback != null)
      {
        newCallback = keyedCallback;
      }
    }

    outputFrameListeners.remove(newCallback);
  }

  //endregion

  //region Base

  @Override
  public boolean dispose()
  {
    PipeState originalState;

    // The check and the move to Destroying happen under one lock, so of two concurrent calls one
    // proceeds and the other throws; a call on an already destroyed pipe returns true.
    synchronized (stateLock)
    {
      if (getState() == PipeState.Destroying)
      {
        throw new RuntimeException(new Exception("A media pipe cannot be destroyed" +
          " while it is being destroyed on a" +
          " different thread."));
      } else if (getState() == PipeState.Destroyed)
      {
        return true;
      }

      originalState = getState();
      setState(PipeState.Destroying);
    }

    SctpLog.debug(Messages.format("Media pipe ({0}) is being destroyed.", getKind()));

    // Wait for processes to finish.

    while (processingFrameCount.get() > 0 || processingControl || sendingFrame || sendingControl)
    {
      // Polls every 10 ms until no frame is in processFrame and no control or send call is in
      // progress, for as long as those calls take.
      BackgroundWorker.sleepMillis(10);
    }

    try
    {
      // Run virtual destroy step.

      onDestroy();

      // End process.

      synchronized (stateLock)
      {
        setState(PipeState.Destroyed);
      }

      // Release streams.

      outputs.clear();
      inputs.clear();

      return true;
    } catch (Exception ex)
    {
      // If onDestroy or a later step throws, the pipe returns to its state from before dispose and
      // false is returned, so dispose can be tried again.
      synchronized (stateLock)
      {
        setState(originalState);
      }
    }

    return false;
  }

  /**
   * Runs after all processing has drained and before the collections are cleared.
   */
  protected abstract void onDestroy();

  //endregion
}
