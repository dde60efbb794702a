/*
 * Base of a media source that pushes frames in one fixed output format to its attached inputs and
 * to registered frame listeners. A small state machine guarded by stateLock runs processPre and
 * processPost: each moves to a transitional state under the lock, calls the subclass's doStart or
 * doStop, and settles the state in the promise callbacks. dispose moves the source to a terminal
 * state that later transitions never leave. sendFrame is the path for outgoing frames: it stamps
 * the buffers, then calls the listeners, then the non-empty inputs.
 */
package app.media;

import app.sdp.FormatConfigurator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A media source: raises frames in its output format to its inputs. processPre starts it and
 * processPost stops it; subclasses do the actual work in doStart and doStop.
 */
public abstract class FilterBase<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIInputCollection extends InputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIInputCollection>, TSource extends FilterBase<TIOutput, TIInput, TIInputCollection, TSource, TFrame, TBuffer, TBufferCollection, TFormat>, TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>>
  extends BaseFrame
  implements Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, MediaEffect
{
  /**
   * Lifecycle states held in state. Destroyed is terminal: every callback checks for it before
   * writing a new state.
   */
  private static final int New = 0;
  private static final int Starting = 1;
  private static final int Started = 2;
  private static final int Stopping = 3;
  private static final int Stopped = 4;
  private static final int Destroyed = 5;

  private TFormat outputFormat;
  private TIInputCollection inputs;
  private String name;
  private int state = New;
  /**
   * Guards every read and write of state. It is never held while doStart, doStop, listeners or
   * inputs run.
   */
  private Object stateLock = new Object();
  /**
   * Copy-on-write, so listeners can be added or removed while sendFrame is iterating.
   */
  private List<Callback<TFrame>> frameListeners = new CopyOnWriteArrayList<Callback<TFrame>>();

  public FilterBase(TFormat outputFormat)
  {
    this.outputFormat = outputFormat;
    // The default name is a UUID without dashes; it stamps buffers that have no source.
    this.name = UuidGenerator.generate().toString().replace("-", "");
    // This runs inside the constructor, so the subclass's createInputCollection runs before the
    // subclass's own field initializers.
    this.inputs = createInputCollection((TIOutput) this);
  }

  protected abstract TIInputCollection createInputCollection(TIOutput output);

  /**
   * Starts capturing; the promise resolves once frames can be raised.
   */
  protected abstract Promise<Object> doStart();

  /**
   * Stops capturing.
   */
  protected abstract Promise<Object> doStop();

  @Override
  public abstract String getKind();

  @Override
  public TFormat getOutputFormat()
  {
    return outputFormat;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String value)
  {
    name = value;
  }

  public boolean isStarted()
  {
    return state == Started;
  }

  //region Start/Stop

  @Override
  public Promise<Object> processPre()
  {
    final RejectedPromise<Object> promise = new RejectedPromise<Object>();
    synchronized (stateLock)
    {
      // Starting twice is harmless: a running or starting source resolves at once and doStart is
      // not called again.
      if (state == Started || state == Starting)
      {
        promise.resolve(null);
        return promise;
      }
      // New and Stopped fall through to a fresh start; Destroyed and Stopping are refused.
      if (state == Destroyed || state == Stopping)
      {
        promise.reject(new Exception(Messages.format("Media source ({0}) cannot be started in its current state.", getKind())));
        return promise;
      }
      // Set under the lock so a concurrent processPre sees Starting and returns early instead of
      // calling doStart twice.
      state = Starting;
    }
    SctpLog.debug(Messages.format("Media source ({0}) is starting.", getKind()));
    doStart().thenCatch(new Callback<Object>()
    {
      @Override
      public void invoke(Object result)
      {
        synchronized (stateLock)
        {
          // A dispose that happened while doStart was pending keeps Destroyed. The caller's
          // promise still resolves.
          if (state != Destroyed)
          {
            state = Started;
          }
        }
        promise.resolve(result);
      }
    }, new Callback<Exception>()
    {
      @Override
      public void invoke(Exception ex)
      {
        synchronized (stateLock)
        {
          if (state != Destroyed)
          {
            // A failed start returns to Stopped, so processPre can be retried.
            state = Stopped;
          }
        }
        promise.reject(ex);
      }
    });
    return promise;
  }

  @Override
  public Promise<Object> processPost()
  {
    final RejectedPromise<Object> promise = new RejectedPromise<Object>();
    synchronized (stateLock)
    {
      // Only a Started source is stopped. Starting, Stopping, New, Stopped and Destroyed all
      // resolve at once without calling doStop.
      if (state != Started)
      {
        // Nothing runs, so there is nothing to stop.
        promise.resolve(null);
        return promise;
      }
      state = Stopping;
    }
    SctpLog.debug(Messages.format("Media source ({0}) is stopping.", getKind()));
    doStop().thenCatch(new Callback<Object>()
    {
      @Override
      public void invoke(Object result)
      {
        synchronized (stateLock)
        {
          if (state != Destroyed)
          {
            state = Stopped;
          }
        }
        promise.resolve(result);
      }
    }, new Callback<Exception>()
    {
      @Override
      public void invoke(Exception ex)
      {
        synchronized (stateLock)
        {
          if (state != Destroyed)
          {
            // A failed stop leaves the source Started, so isStarted stays true and processPost can
            // be tried again.
            state = Started;
          }
        }
        promise.reject(ex);
      }
    });
    return promise;
  }

  /**
   * Destroys the source: stops it when started and releases its inputs. True once destroyed.
   */
  @Override
  public boolean dispose()
  {
    synchronized (stateLock)
    {
      if (state == Destroyed)
      {
        return true;
      }
    }
    // The stop promise is not awaited. The state becomes Destroyed right away, and the stop
    // callbacks that come later then leave it unchanged.
    processPost();
    synchronized (stateLock)
    {
      state = Destroyed;
    }
    inputs.clear();
    return true;
  }

  //endregion

  //region Inputs

  @Override
  public void addInput(TIInput input)
  {
    // Adding the same input twice keeps a single entry, so it gets each frame once.
    if (!inputs.contains(input))
      inputs.add(input);
  }

  @Override
  public void removeInput(TIInput input)
  {
    inputs.remove(input);
  }

  @Override
  public boolean accepts(TIInput input)
  {
    return inputs.contains(input);
  }

  public TIInput[] getInputArray()
  {
    return inputs.getValues();
  }

  /**
   * True when no input is both non-empty and takes this source's output format.
   */
  @Override
  public boolean isEmpty()
  {
    for (TIInput input : getInputArray())
    {
      PayloadFormat inputFormat = input.getInputFormat();
      // An input counts only if it declares a format and that format matches this source's output.
      // An input with a null input format never makes the source non-empty.
      if (!input.isEmpty() && inputFormat != null && inputFormat.matches(getOutputFormat()))
      {
        return false;
      }
    }
    return true;
  }

  //endregion

  //region Frames

  /**
   * Raises a frame to every non-empty input, after stamping its buffers with this source's name.
   */
  protected void sendFrame(TFrame frame)
  {
    synchronized (stateLock)
    {
      // A destroyed source drops frames silently.
      if (state == Destroyed)
      {
        return;
      }
    }
    try
    {
      for (Buffer buffer : frame.getBuffers())
      {
        // A source that is already set, for example by an upstream stage, is kept. Only blank
        // sources get this source's name.
        if (Messages.isNullOrEmpty(buffer.getSource()))
        {
          buffer.setSource(getName());
        }
      }
      // Listeners see the frame before any input does.
      for (Callback<TFrame> listener : new ArrayList<Callback<TFrame>>(frameListeners))
      {
        listener.invoke(frame);
      }
      for (TIInput input : getInputArray())
      {
        // Empty inputs are skipped here, matching isEmpty.
        if (!input.isEmpty())
        {
          input.processFrame(frame);
        }
      }
    }
    catch (Exception ex)
    {
      // One exception ends delivery of this frame. Listeners and inputs later in the order do not
      // get it, but the next frame is sent normally.
      SctpLog.error(Messages.format("Media source ({0}) could not raise frame.", getKind()), ex);
    }
  }

  @Override
  public void setOutputCallback(Callback<TFrame> callback)
  {
    frameListeners.add(callback);
  }

  @Override
  public void setInputCallback(Callback<TFrame> callback)
  {
    Callback<TFrame> listener = callback;
    if (listener instanceof KeyedListener)
    {
      // A keyed callback passed for removal stands for the registered listener with the same key.
      // When no match is found, the passed object itself is removed.
      Callback<TFrame> keyed = (Callback<TFrame>) Equality.find(frameListeners, ((KeyedListener) listener).getKey());
      if (keyed != null)
      {
        listener = keyed;
      }
    }
    frameListeners.remove(listener);
  }

  //endregion

  //region Control frames

  /**
   * Control frames from the inputs (for example keyframe requests).
   */
  @Override
  public void setInputBuffers(BufferedPacket[] frames)
  {
    onControl(frames);
  }

  protected void onControl(BufferedPacket[] frames)
  {
  }

  //endregion

  @Override
  public ErrorInfo processInput(FormatConfigurator config, boolean upstreamChanged, boolean streamView)
  {
    // Format negotiation reduces to findSelf. A null result means no error.
    return findSelf(config, upstreamChanged, streamView);
  }

  /**
   * By default this reports no error; subclasses override it to check their own requirements.
   */
  protected ErrorInfo findSelf(FormatConfigurator config, boolean upstreamChanged, boolean streamView)
  {
    return null;
  }

  @Override
  public String toString()
  {
    return getKind();
  }
}
