package app.media;

import java.util.ArrayList;

/** 
 * Represents a list of FrameContext objects.
 */
public class TrackList extends InputCollection<ConnectionContext, FrameContext, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat, TrackList> {
	/** 
	 * Returns the array version of the list.
	 */
	@Override
	protected FrameContext[] toArray(ArrayList<FrameContext> array) {
		// A zero-length array lets toArray allocate one of the right size.
		return array.toArray(new FrameContext[0]);
	}

	/** 
	 * Creates a track list.
	 * @param owner The owner of this collection.
	 */
	public TrackList(ConnectionContext owner) {
		super(owner);
	}
}
