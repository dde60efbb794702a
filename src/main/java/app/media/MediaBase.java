package app.media;

/**
 * Base of local and remote media: holds custom values and exposes the audio and video tracks.
 */
public abstract class MediaBase<TAudioTrack, TVideoTrack> extends BaseFrame {

    public abstract TAudioTrack[] getAudioTracks();

    public abstract TVideoTrack[] getVideoTracks();
}
