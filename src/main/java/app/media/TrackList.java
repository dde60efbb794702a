package app.media;

import java.util.ArrayList;

/** 
 * Represents a list of ContainerItem objects.
 */
public class TrackList extends ContainerBase<ConnectionContext, ContainerItem, SourceFrame, VideoFrame, VideoFrameList, InputFormat, TrackList> {
	/** 
	 * Returns the array version of the list.
	 */
	@Override
	protected ContainerItem[] toArray(ArrayList<ContainerItem> array) {
		// A zero-length array lets toArray allocate one of the right size.
		return array.toArray(new ContainerItem[0]);
	}

	/** 
	 * Creates a track list.
	 * @param owner The owner of this collection.
	 */
	public TrackList(ConnectionContext owner) {
		super(owner);
	}
}
