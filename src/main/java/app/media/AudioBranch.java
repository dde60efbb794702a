/*
 * Binds TrackGroup to the audio stage types: it is built from AudioTrack2 children, turns lists of
 * them into typed arrays for the base class, and reports its kind as "Audio Branch".
 */
package app.media;

import java.util.ArrayList;

public class AudioBranch extends
		TrackGroup<
				AudioStage, DtlsRecordList, AudioPort, AudioSourceAdapter,
				MediaEndpoint, AudioSource2, ScaledSource, AbstractGainStage, AudioTrack2,
				AudioBranch, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>
				implements MediaEndpoint, Describable
{
	public AudioBranch(AudioTrack2[] children) {
		super(children);
	}

	@Override
	protected AudioTrack2[] createTrackArray(ArrayList<AudioTrack2> list) {
		return list.toArray(new AudioTrack2[0]);
	}

	@Override
	public String getKind() {
		return "Audio Branch";
	}
}
