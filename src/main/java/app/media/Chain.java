package app.media;

import java.util.ArrayList;

/**
 * A media track: a chain of elements (sources, pipes, sinks, streams and branches) in the order
 * they were appended. Appending links the new element to the outputs at the end of the chain;
 * forking ends the chain with a branch of several tracks that all take those outputs.
 */
public abstract class Chain<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIOutputCollection extends OutputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIOutputCollection>, TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIInputCollection extends InputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIInputCollection>, TIElement extends Describable, TSource extends FilterBase<TIOutput, TIInput, TIInputCollection, TSource, TFrame, TBuffer, TBufferCollection, TFormat>, TSink extends MediaSink<TIOutput, TIOutputCollection, TIInput, TSink, TFrame, TBuffer, TBufferCollection, TFormat>, TPipe extends MediaPipe<TIOutput, TIOutputCollection, TIInput, TIInputCollection, TPipe, TFrame, TBuffer, TBufferCollection, TFormat>, TTrack extends Chain<TIOutput, TIOutputCollection, TIInput, TIInputCollection, TIElement, TSource, TSink, TPipe, TTrack, TBranch, TFrame, TBuffer, TBufferCollection, TFormat>, TBranch extends TrackGroup<TIOutput, TIOutputCollection, TIInput, TIInputCollection, TIElement, TSource, TSink, TPipe, TTrack, TBranch, TFrame, TBuffer, TBufferCollection, TFormat>, TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>> extends BaseFrame implements Describable
{
	private boolean destroyed = false;
	private Object lock = new Object();

	/**
	 * The elements of the track, in order.
	 */
	public abstract TIElement[] getChildren();

	/**
	 * Records an element at the end of the track.
	 */
	protected abstract void attachChild(TIElement child);

	protected abstract TIInput[] createPcmGainInputArray(ArrayList<TIInput> inputs);

	protected abstract TIOutput[] createPcmGainOutputArray(ArrayList<TIOutput> outputs);

	protected abstract TBranch createBranch(TTrack[] tracks);

	/** Whether the element is a branch. */
	protected abstract boolean isBranch(TIElement element);

	/** Whether the element takes frames (an input). */
	protected abstract boolean isInput(TIElement element);

	/** Whether the element raises frames (an output). */
	protected abstract boolean isOutput(TIElement element);

	/** Whether the element is a sink. */
	protected abstract boolean isSink(TIElement element);

	/** Whether the element is a source. */
	protected abstract boolean isSource(TIElement element);

	/** Whether the element is a stream. */
	protected abstract boolean isStream(TIElement element);

	@Override
	public abstract String getKind();

	public TIElement getFirst()
	{
		TIElement[] children = getChildren();
		return (ArrayLengths.objectLength(children) == 0) ? null : children[0];
	}

	public TIElement getLast()
	{
		TIElement[] children = getChildren();
		return (ArrayLengths.objectLength(children) == 0) ? null : children[ArrayLengths.objectLength(children) - 1];
	}

	/**
	 * The source at the start of the track, or null when the track does not start with one.
	 */
	@SuppressWarnings("unchecked")
	public TSource getSource()
	{
		TIElement first = getFirst();
		return (first != null && isSource(first)) ? (TSource) (Object) first : null;
	}

	/**
	 * The outputs at the end of the track: the last element when it is an output, or the outputs
	 * of every track of a closing branch.
	 */
	@SuppressWarnings("unchecked")
	public TIOutput[] getOutputs()
	{
		ArrayList<TIOutput> outputs = new ArrayList<TIOutput>();
		TIElement last = getLast();
		if (last != null)
		{
			if (isBranch(last))
			{
				for (TTrack track : ((TBranch) (Object) last).getTracks())
				{
					ListUtils.addAllArray(outputs, track.getOutputs());
				}
			}
			else if (isOutput(last))
			{
				outputs.add((TIOutput) (Object) last);
			}
		}
		return createPcmGainOutputArray(outputs);
	}

	/**
	 * The inputs at the start of the track: the first element when it is an input, or the inputs
	 * of every track of an opening branch.
	 */
	@SuppressWarnings("unchecked")
	public TIInput[] getInputs()
	{
		ArrayList<TIInput> inputs = new ArrayList<TIInput>();
		TIElement first = getFirst();
		if (first != null)
		{
			if (isBranch(first))
			{
				for (TTrack track : ((TBranch) (Object) first).getTracks())
				{
					ListUtils.addAllArray(inputs, track.getInputs());
				}
			}
			else if (isInput(first))
			{
				inputs.add((TIInput) (Object) first);
			}
		}
		return createPcmGainInputArray(inputs);
	}

	/**
	 * Appends an element; when it is an input it takes the outputs now at the end of the track.
	 */
	@SuppressWarnings("unchecked")
	public TTrack append(TIElement element)
	{
		if (element != null)
		{
			if (isInput(element))
			{
				TIInput input = (TIInput) (Object) element;
				for (TIOutput output : getOutputs())
				{
					input.addOutput(output);
				}
			}
			attachChild(element);
		}
		return (TTrack) this;
	}

	/**
	 * Ends the track with a branch of the given tracks; each takes the outputs now at the end of
	 * the track.
	 */
	@SuppressWarnings("unchecked")
	public TTrack fork(TTrack[] tracks)
	{
		TIOutput[] outputs = getOutputs();
		for (TTrack track : tracks)
		{
			for (TIInput input : track.getInputs())
			{
				for (TIOutput output : outputs)
				{
					input.addOutput(output);
				}
			}
		}
		attachChild((TIElement) (Object) createBranch(tracks));
		return (TTrack) this;
	}

	/**
	 * True when every element is empty (a track without elements is empty too).
	 */
	@Override
	public boolean isEmpty()
	{
		for (TIElement element : getChildren())
		{
			if (!element.isEmpty())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Destroys every element of the track once; later calls return false.
	 */
	@Override
	public boolean dispose()
	{
		synchronized (lock)
		{
			if (destroyed)
			{
				return false;
			}
			destroyed = true;
		}
		for (TIElement element : getChildren())
		{
			element.dispose();
		}
		return true;
	}

	@Override
	public String toString()
	{
		return getKind();
	}
}
