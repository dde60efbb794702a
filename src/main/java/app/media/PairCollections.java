/*
 * Binds MediaTracks to AudioTrack2 and VideoTrackList by supplying typed list and array factories,
 * which the generic base cannot create itself because Java erases type parameters at run time.
 */
package app.media;

import java.util.ArrayList;

public class PairCollections extends MediaTracks<AudioTrack2, VideoTrackList> {
	
	@Override
	protected AudioTrack2[] toAudioArray(ArrayList<AudioTrack2> list) {
		return list.toArray(new AudioTrack2[0]);
	}
	
	@Override
	protected VideoTrackList[] toVideoArray(ArrayList<VideoTrackList> list) {
		return list.toArray(new VideoTrackList[0]);
	}
	
	@Override
	protected ArrayList<AudioTrack2> newAudioTrackList() {
		return new ArrayList<AudioTrack2>();
	}
	
	@Override
	protected ArrayList<VideoTrackList> newVideoTrackList() {
		return new ArrayList<VideoTrackList>();
	}
}
