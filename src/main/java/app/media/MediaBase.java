package app.media;

/**
 * Base of local and remote media: holds custom values and exposes the audio and video tracks.
 */
public abstract class MediaBase<TAudioTrack, TVideoTrack> extends BaseFrame {

    private final String id = UuidGenerator.generate().toString();

    /**
     * Random id fixed at construction; layouts key the media's view by it.
     */
    public String getId() {
        return id;
    }

    public abstract TAudioTrack[] getAudioTracks();

    public abstract TVideoTrack[] getVideoTracks();
}
