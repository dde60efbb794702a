/*
 * A Chain subclass whose members live in a private list. attachChild appends to it and getChildren
 * returns a new array copy. The is* overrides sort each element into a role by its runtime type,
 * and createBranch wraps groups of lists in a VideoBranch. The two array helpers convert the base
 * class's collected inputs and outputs into typed arrays.
 */
package app.media;

import java.util.ArrayList;

/**
 * Flat list of video track elements in insertion order. The instanceof checks below decide how the base
 * chain treats each item, and subclasses match as well.
 */
public class VideoTrackList extends Chain<ConnectionContext,
                                          ItemList,
                                          FrameContext,
                                          TrackList,
                                          VideoElement,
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
    private ArrayList<VideoElement> tracks;

    public VideoTrackList(VideoElement value)
    {
        tracks = new ArrayList<VideoElement>();
        // Null is skipped here, so a list built through a constructor holds no null member.
        // attachChild itself does not check for null.
        addIfNotNull(value);
    }
    public VideoTrackList()
    {
        tracks = new ArrayList<VideoElement>();
        // Passing null means the no-argument form starts with an empty list.
        addIfNotNull(null);
    }
    private void addIfNotNull(VideoElement value)
    {
        if (value != null)
            attachChild(value);
    }
    @Override
    protected void attachChild(VideoElement value)
    {
        tracks.add(value);
    }
    @Override
    protected FrameContext[] createPcmGainInputArray(ArrayList<FrameContext> value)
    {
        return value.toArray(new FrameContext[0]);
    }
    @Override
    protected ConnectionContext[] createPcmGainOutputArray(ArrayList<ConnectionContext> value)
    {
        return value.toArray(new ConnectionContext[0]);
    }
    @Override
    protected VideoBranch createBranch(VideoTrackList[] groups)
    {
        return new VideoBranch(groups);
    }
    @Override
    public String getKind()
    {
        return "Video VideoElement";
    }
    @Override
    public VideoElement[] getChildren()
    {
        // A new array is built on each call, so changing it does not alter the list.
        return tracks.toArray(new VideoElement[0]);
    }
    @Override
    protected boolean isBranch(VideoElement value)
    {
        return value instanceof VideoBranch;
    }
    @Override
    protected boolean isInput(VideoElement value)
    {
        return value instanceof FrameContext;
    }
    @Override
    protected boolean isOutput(VideoElement value)
    {
        return value instanceof ConnectionContext;
    }
    @Override
    protected boolean isSink(VideoElement value)
    {
        // The role checks test distinct types, so an element can match more than one role only if
        // its class extends several of them.
        return value instanceof VideoProcessor;
    }
    @Override
    protected boolean isSource(VideoElement value)
    {
        return value instanceof AudioSource;
    }
    @Override
    protected boolean isStream(VideoElement value)
    {
        return value instanceof VideoSession;
    }
}
