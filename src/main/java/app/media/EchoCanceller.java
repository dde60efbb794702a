package app.media;

/**
 * Provides an abstract class for an acoustic echo canceller that provides automatic speaker bleed removal on a near end media source.
 */
public abstract class EchoCanceller extends AbstractGainStage {
    
    /**
     * Each frame raised by the speaker port is handed to processSpeakerFrame.
     */
    private void onSpeakerFrame(AudioBuffer frame) {
        processSpeakerFrame(frame);
    }
    
    @Override
    protected void onDestroy() {
        if (speakerFrames != null) {
            // A new listener object is passed here with the same key string used in
            // setSpeakerSource. The keys must stay identical in every add and remove.
            speakerFrames.removeFrameListener(new KeyedListener<AudioBuffer>() {
                public void invoke(AudioBuffer buffer) {
                    EchoCanceller.this.onSpeakerFrame(buffer);
                }
                
                public String getKey() {
                    return "fm.icelink.AecPipe.speaker_ProcessFrame";
                }
            });
            // Cleared so a later setSpeakerSource does not try to detach again.
            speakerFrames = null;
        }
    }
    
    /**
     * Creates an instance of an acoustic echo canceller using the specified media format as input.
     *
     * @param format The media format.
     */
    public EchoCanceller(MediaFormat format) {
        super(format.clone(), format.clone());
    }
    
    private AudioPort speakerFrames;
    
    /**
     * Sets a speaker source media port to detect speaker bleed on the near end source and also to act as a source for audio playback.
     *
     * @param value The speaker source media port to detect speaker bleed on the near end source and also to act as a source for audio playback.
     */
    public void setSpeakerSource(AudioPort value) {
        // Setting the same port again does nothing, so one source never gets a second listener.
        // Otherwise the old source is detached before the new one is attached. Null only detaches.
        if (Equality.areEqual(speakerFrames, value) == false) {
            if (speakerFrames != null) {
                speakerFrames.removeFrameListener(new KeyedListener<AudioBuffer>() {
                    public void invoke(AudioBuffer i) {
                        EchoCanceller.this.onSpeakerFrame(i);
                    }
                    
                    public String getKey() {
                        return "fm.icelink.AecPipe.speaker_ProcessFrame";
                    }
                });
            }
            speakerFrames = value;
            if (value != null) {
                value.addFrameListener(new KeyedListener<AudioBuffer>() {
                    public void invoke(AudioBuffer i) {
                        EchoCanceller.this.onSpeakerFrame(i);
                    }
                    
                    public String getKey() {
                        return "fm.icelink.AecPipe.speaker_ProcessFrame";
                    }
                });
            }
        }
    }
    
    protected abstract void processSpeakerFrame(AudioBuffer frame);
    
}
