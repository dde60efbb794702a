/*
 * Runs the processPre or processPost step of every media effect on the chain's tracks, one effect
 * after another, and reports the outcome through a promise. collectAllEffects gathers the non-null
 * sources of the audio tracks, then of the video tracks. Each start method takes that list, and
 * each step method starts the next effect only from the previous effect's success callback. A
 * failed pre step triggers a post pass over all effects before the promise is rejected, while a
 * failed post step rejects at once.
 */
package app.media;

import java.util.ArrayList;

public class RequestChain extends MediaTracks<AudioTrack2, VideoTrackList> {
    
    /**
     * Rejects with the pre-step exception whether the post pass succeeds or fails, so callers see
     * the original cause.
     */
    private void failPreChain(final RejectedPromise<RequestChain> promise, final Exception ex) {
        this.processPost().thenCatch(new Callback<RequestChain>() {
            public void invoke(RequestChain o) {
                promise.reject(ex);
            }
        }, new Callback<Exception>() {
            public void invoke(Exception v) {
                promise.reject(ex);
            }
        });
    }
    
    private Promise<RequestChain> startPreChain(final RejectedPromise<RequestChain> promise) {
        // The effect list is gathered afresh here, so tracks added after this point are not part
        // of this run; with no effects the promise resolves immediately with this chain.
        final MediaEffect[] effects = this.collectAllEffects();
        if (ArrayLengths.objectLength(effects) > 0) {
            this.stepPreChain(promise, effects, 0);
        }
        else {
            promise.resolve(this);
        }
        return promise;
    }
    
    /**
     * With three effects, index 0 starts the first effect's processPre, and its success calls this
     * method with index 1, and so on; index 3 equals the length, which resolves with this chain.
     */
    private void stepPreChain(final RejectedPromise<RequestChain> promise, final MediaEffect[] effects, final int index) {
        if (index < ArrayLengths.objectLength(effects)) {
            MediaEffect effect = effects[index];
            Callback<Object> success = new Callback<Object>() {
                public void invoke(Object o) {
                    RequestChain.this.stepPreChain(promise, effects, index + 1);
                }
            };
            Callback<Exception> failure = new Callback<Exception>() {
                public void invoke(Exception ex) {
                    RequestChain.this.failPreChain(promise, ex);
                }
            };
            effect.processPre().thenCatch(success, failure);
        }
        else {
            promise.resolve(this);
        }
    }
    
    private Promise<RequestChain> startPostChain(final RejectedPromise<RequestChain> promise) {
        final MediaEffect[] effects = this.collectAllEffects();
        if (ArrayLengths.objectLength(effects) > 0) {
            this.stepPostChain(promise, effects, 0);
        }
        else {
            promise.resolve(this);
        }
        return promise;
    }
    
    private void stepPostChain(final RejectedPromise<RequestChain> promise, final MediaEffect[] effects, final int index) {
        if (index < ArrayLengths.objectLength(effects)) {
            MediaEffect effect = effects[index];
            Callback<Object> success = new Callback<Object>() {
                public void invoke(Object o) {
                    RequestChain.this.stepPostChain(promise, effects, index + 1);
                }
            };
            Callback<Exception> failure = new Callback<Exception>() {
                public void invoke(Exception ex) {
                    // Unlike the pre chain, no post pass runs here; the promise is rejected and
                    // the remaining effects are skipped.
                    promise.reject(ex);
                }
            };
            effect.processPost().thenCatch(success, failure);
        }
        else {
            promise.resolve(this);
        }
    }
    
    @Override
    protected AudioTrack2[] toAudioArray(ArrayList list) {
        return (AudioTrack2[]) list.toArray(new AudioTrack2[0]);
    }
    
    @Override
    protected VideoTrackList[] toVideoArray(ArrayList list) {
        return (VideoTrackList[]) list.toArray(new VideoTrackList[0]);
    }
    
    @Override
    protected ArrayList<AudioTrack2> newAudioTrackList() {
        return new ArrayList<AudioTrack2>();
    }
    
    @Override
    protected ArrayList<VideoTrackList> newVideoTrackList() {
        return new ArrayList<VideoTrackList>();
    }
    
    public AudioSource2[] collectAudioEffects() {
        final ArrayList<AudioSource2> effects = new ArrayList<AudioSource2>();
        AudioTrack2[] tracks = this.getAudioTracks();
        int count = tracks.length;
        int i = 0;
        while (i < count) {
            AudioTrack2 audioTrack = tracks[i];
            // Tracks without a source are skipped, so the result can be shorter than the track
            // list.
            if (audioTrack.getSource() != null) {
                effects.add(audioTrack.getSource());
            }
            i++;
        }
        return (AudioSource2[]) effects.toArray(new AudioSource2[0]);
    }
    
    public MediaEffect[] collectAllEffects() {
        final ArrayList<MediaEffect> effects = new ArrayList<MediaEffect>();
        // Audio sources come before video sources, which fixes the order the effects run in.
        ListUtils.addAllArray(effects, this.collectAudioEffects());
        ListUtils.addAllArray(effects, this.collectVideoEffects());
        return (MediaEffect[]) effects.toArray(new MediaEffect[0]);
    }
    
    public AudioSource[] collectVideoEffects() {
        final ArrayList<AudioSource> effects = new ArrayList<AudioSource>();
        VideoTrackList[] tracks = this.getVideoTracks();
        int count = tracks.length;
        int i = 0;
        while (i < count) {
            VideoTrackList vt = tracks[i];
            if (vt.getSource() != null) {
                effects.add(vt.getSource());
            }
            i++;
        }
        return (AudioSource[]) effects.toArray(new AudioSource[0]);
    }
    
    public Promise<RequestChain> processPre() {
        // Each call makes a new promise and a new pass over the current effects.
        final RejectedPromise<RequestChain> promise = new RejectedPromise<RequestChain>();
        this.startPreChain(promise);
        return promise;
    }
    
    public Promise<RequestChain> processPost() {
        final RejectedPromise<RequestChain> promise = new RejectedPromise<RequestChain>();
        this.startPostChain(promise);
        return promise;
    }
    
}
