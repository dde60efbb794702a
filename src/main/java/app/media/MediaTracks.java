/*
 * Keeps lists of audio and video tracks and republishes audio levels to registered listeners. The
 * lists come from subclass factory methods called in the constructor, and the subclass also turns
 * them into arrays for the public getters. Only the audio track added while the list is still
 * empty is subscribed to; each buffer it reports has its level passed to every level listener, in
 * registration order. closeTracks disposes every track in both lists.
 */
package app.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the audio and video tracks and rebroadcasts the level of the first audio track's
 * buffers to listeners.
 */
public abstract class MediaTracks<TAudioTrack extends AudioTrack2, TVideoTrack extends VideoTrackList> extends MediaBase<TAudioTrack, TVideoTrack>
{
    private boolean audioEnabled;

    public boolean isAudioEnabled()
    {
        return this.audioEnabled;
    }

    private boolean videoEnabled;

    public boolean isVideoEnabled()
    {
        return this.videoEnabled;
    }

    /**
     * The abstract factories run while the superclass is being constructed, before a subclass's
     * own field initializers, so their implementations must not depend on subclass instance
     * fields.
     */
    public MediaTracks()
    {
        this.audioTracks = this.newAudioTrackList();
        this.videoTracks = this.newVideoTrackList();
    }

    /**
     * Registration order is dispatch order; adding the same listener twice makes it fire twice per
     * value.
     */
    private List<Callback<Double>> listeners = new ArrayList<Callback<Double>>();

    private Callback<Double> timestampListener = new Callback<Double>()
    {
        @Override
        public void invoke(final Double value)
        {
            // Dispatch iterates over a snapshot, so a listener that registers another during
            // dispatch avoids a ConcurrentModificationException; the newcomer first hears the next
            // value.
            for (final Callback<Double> listener : new ArrayList<Callback<Double>>(MediaTracks.this.listeners))
            {
                listener.invoke(value);
            }
        }
    };

    public void addLevelListener(Callback<Double> listener)
    {
        this.listeners.add(listener);
    }

    // AUDIO TRACKS ================================================================================
    /**
     * @link aggregation
     * @associates <{TAudioTrack}>
     * @supplierCardinality 0..*
     * @label audioTracks
     */
    private ArrayList<TAudioTrack> audioTracks;

    private void onAudioBuffer(AudioChannel buffer)
    {
        final Double timestamp = buffer.getLevel();

        if (timestampListener != null)
        {
            this.timestampListener.invoke(timestamp);
        }
    }

    protected void addAudioTrack(TAudioTrack audioTrack)
    {
        // Subscribes only while the list is empty, so later tracks are never listened to. A null
        // track is not subscribed but is still appended, and it then fills the first slot, so no
        // later track gets subscribed either.
        if (audioTrack != null && ListUtils.size(this.audioTracks) == 0)
        {
            audioTrack.addBufferListener(
                    new KeyedListener<AudioChannel>()
                            {
                                public void invoke(AudioChannel param)
                                {
                                    onAudioBuffer(param);
                                }

                                public String getKey()
                                {
                                    return "fm.icelink.Media<TAudioTrack,TVideoTrack>.audioTrack_OnPcmBuffer";
                                }
                            }
            );
        }

        this.audioTracks.add(audioTrack);
    }

    @Override
    public TAudioTrack[] getAudioTracks()
    {
        TAudioTrack[] audioTracks = this.toAudioArray(this.audioTracks);

        return audioTracks;
    }

    protected abstract TAudioTrack[] toAudioArray(ArrayList<TAudioTrack> value);

    /**
     * The first audio track, or null when there is none.
     */
    public TAudioTrack getAudioTrack()
    {
        TAudioTrack[] audioTracks = this.getAudioTracks();

        return (ArrayLengths.objectLength(audioTracks) == 0) ? null : audioTracks[0];
    }
    protected abstract ArrayList<TAudioTrack> newAudioTrackList();

    // VIDEO TRACKS ================================================================================
    /**
     * @link aggregation
     * @associates <{TVideoTrack}>
     * @supplierCardinality 0..*
     * @label videoTracks
     */
    private ArrayList<TVideoTrack> videoTracks;

    /**
     * Video tracks get no listener; they are only stored.
     */
    protected void addVideoTrack(TVideoTrack videoTrack)
    {
        this.videoTracks.add(videoTrack);
    }

    @Override
    public TVideoTrack[] getVideoTracks()
    {
        TVideoTrack[] videoTracks = this.toVideoArray(this.videoTracks);

        return videoTracks;
    }

    protected abstract TVideoTrack[] toVideoArray(ArrayList<TVideoTrack> value);

    /**
     * The first video track, or null when there is none.
     */
    public TVideoTrack getVideoTrack()
    {
        TVideoTrack[] videoTracks = this.getVideoTracks();

        return (ArrayLengths.objectLength(videoTracks) == 0) ? null : videoTracks[0];
    }

    protected abstract ArrayList<TVideoTrack> newVideoTrackList();

    // METHODS
    public void closeTracks()
    {
        // Close audio tracks.
        for (final TAudioTrack audioTrack : this.getAudioTracks())
        {
            // Tracks are disposed but stay in both lists, so the getters still return them
            // afterwards.
            audioTrack.dispose();
        }

        // Close video tracks.
        for (final TVideoTrack videoTrack : this.getVideoTracks())
        {
            videoTrack.dispose();
        }
    }
}
