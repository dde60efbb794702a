/*
 * Video form of TrackGroup, built from an array of VideoTrackList tracks. It supplies the typed
 * array the base class needs and reports "Video Branch" as its kind.
 */
package app.media;

import java.util.ArrayList;

public class VideoBranch extends TrackGroup<ConnectionContext, ItemList, FrameContext, TrackList, VideoElement, AudioSource, VideoProcessor, Codec2, VideoTrackList, VideoBranch, VideoFrame2, VideoFrame, VideoFrameCollection, InputFormat> implements VideoElement, Describable {

	public VideoBranch(VideoTrackList[] tracks) {
		super(tracks);
	}

	@Override
	protected VideoTrackList[] createTrackArray(ArrayList<VideoTrackList> list) {
		// Converts the base class's list into a VideoTrackList array, e.g. a list of three gives
		// an array of length three.
		return list.toArray(new VideoTrackList[0]);
	}

	@Override
	public String getKind() {
		return "Video Branch";
	}
}
