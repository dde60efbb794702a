package app.media;

import java.util.ArrayList;

/**
 * Flat list of Track items in insertion order. The instanceof checks below decide how the base
 * chain treats each item, and subclasses match as well.
 */
public class VideoTrackList extends Chain<ConnectionContext,
                                          ItemList,
                                          AudioTrack,
                                          TrackList,
                                          Track,
                                          AudioSource,
                                          VideoProcessor,
                                          Codec2,
                                          VideoTrackList,
                                          VideoBranch,
                                          VideoFrame2,
                                          VideoFrame,
                                          VideoFrameCollection,
                                          InputFormat> implements TrackItem
{
    private ArrayList<Track> tracks;

    public VideoTrackList(Track value)
    {
        tracks = new ArrayList<Track>();
        addIfNotNull(value);
    }
    public VideoTrackList()
    {
        tracks = new ArrayList<Track>();
        // The no-arg form starts empty; addIfNotNull ignores null.
        addIfNotNull(null);
    }
    private void addIfNotNull(Track value)
    {
        if (value != null)
            addTrack(value);
    }
    @Override
    protected void addTrack(Track value)
    {
        tracks.add(value);
    }
    @Override
    protected AudioTrack[] toAudioTrackArray(ArrayList<AudioTrack> value)
    {
        return value.toArray(new AudioTrack[0]);
    }
    @Override
    protected ConnectionContext[] toConnectionContextArray(ArrayList<ConnectionContext> value)
    {
        return value.toArray(new ConnectionContext[0]);
    }
    @Override
    protected VideoBranch createGroup(VideoTrackList[] groups)
    {
        return new VideoBranch(groups);
    }
    @Override
    public String getTypeName()
    {
        // Fixed display name returned for this list type.
        return "Video Track";
    }
    @Override
    public Track[] getTracks()
    {
        // Returns a new array on every call, so callers that change it leave the list untouched.
        return tracks.toArray(new Track[0]);
    }
    @Override
    protected boolean isGroup(Track value)
    {
        return value instanceof VideoBranch;
    }
    @Override
    protected boolean isAudioTrack(Track value)
    {
        return value instanceof AudioTrack;
    }
    @Override
    protected boolean isConnectionContext(Track value)
    {
        return value instanceof ConnectionContext;
    }
    @Override
    protected boolean isVideoProcessor(Track value)
    {
        return value instanceof VideoProcessor;
    }
    @Override
    protected boolean isAudioSource(Track value)
    {
        return value instanceof AudioSource;
    }
    @Override
    protected boolean isVideoSession(Track value)
    {
        return value instanceof VideoSession;
    }
}
