package app.media;

import java.util.ArrayList;

/**
 * Tracks disposed together as one unit. The group counts as empty when none of its tracks is
 * non-empty.
 */
public abstract class TrackGroup<TIOutput extends Codec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIOutputCollection extends OutputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIOutputCollection>, TIInput extends FrameCodec<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat>, TIInputCollection extends InputCollection<TIOutput, TIInput, TFrame, TBuffer, TBufferCollection, TFormat, TIInputCollection>, TIElement extends Describable, TSource extends FilterBase<TIOutput, TIInput, TIInputCollection, TSource, TFrame, TBuffer, TBufferCollection, TFormat>, TSink extends MediaSink<TIOutput, TIOutputCollection, TIInput, TSink, TFrame, TBuffer, TBufferCollection, TFormat>, TPipe extends MediaPipe<TIOutput, TIOutputCollection, TIInput, TIInputCollection, TPipe, TFrame, TBuffer, TBufferCollection, TFormat>, TTrack extends Chain<TIOutput, TIOutputCollection, TIInput, TIInputCollection, TIElement, TSource, TSink, TPipe, TTrack, TBranch, TFrame, TBuffer, TBufferCollection, TFormat>, TBranch extends TrackGroup<TIOutput, TIOutputCollection, TIInput, TIInputCollection, TIElement, TSource, TSink, TPipe, TTrack, TBranch, TFrame, TBuffer, TBufferCollection, TFormat>, TFrame extends BufferFrame<TBuffer, TBufferCollection, TFormat, TFrame>, TBuffer extends Buffer<TFormat, TBuffer>, TBufferCollection extends MediaBufferCollection<TBuffer, TBufferCollection, TFormat>, TFormat extends PayloadFormat<TFormat>> extends BaseFrame implements Describable
{
	/**
	 * Guarded by lock, so only the first dispose call sees it false.
	 */
	private boolean disposed = false;
	private Object lock = new Object();
	
	@Override
	public abstract String getKind();
	
	private String trackId;

	public void setTrackId(String value)
	{
		this.trackId = value;
	}
	
	/**
	 * Filled once by the constructor. getTracks and getActiveTracks return new arrays built from
	 * it.
	 */
	private ArrayList<TTrack> tracks;

	public TTrack[] getTracks()
	{
		// The subclass builds the array because Java cannot create an array of a generic type
		// parameter.
		return this.createTrackArray(this.tracks);
	}

	@Override
	public boolean isEmpty()
	{
		// True when getFirst finds no active track, which includes a group with no tracks.
		return this.getFirst() == null;
	}

	public TrackGroup(TTrack[] tracks)
	{
		this.tracks = new ArrayList<TTrack>();

		// Each group gets its own id: a new GUID's text with the hyphens removed.
		this.setTrackId(Guid.newGuid().toString().replace("-", ""));
		ListUtils.addAllArray(this.tracks, tracks);
	}

	@Override
	public boolean dispose()
	{
		// The flag is checked and set under the lock, so concurrent calls dispose the tracks only
		// once; every later call returns false.
		synchronized (this.lock)
		{
			if (this.disposed)
			{
				return false;
			}
			else
			{
				this.disposed = true;
			}
		}

		// Tracks are disposed after the lock is released.
		for (Chain track : this.getTracks())
		{
			if (track != null)
			{
				track.dispose();
			}
		}

		// Only the call that first set the flag gets true.
		return true;
	}

	protected abstract TTrack[] createTrackArray(ArrayList<TTrack> arrayList);

	@Override
	public String toString()
	{
		return this.getKind();
	}

	public TTrack getFirst()
	{
		// The first track that is not empty, taken from the active tracks in list order.
		return ElementUtil.firstElement(this.getActiveTracks());
	}

	public TTrack[] getActiveTracks()
	{
		ArrayList<TTrack> activeTracks = new ArrayList<TTrack>();

		for (TTrack t : this.getTracks())
		{
			// A track counts as active only when its own isEmpty is false.
			if (!t.isEmpty())
			{
				activeTracks.add(t);
			}
		}

		return this.createTrackArray(activeTracks);
	}
}
