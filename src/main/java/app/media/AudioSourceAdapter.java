package app.media;

import java.util.ArrayList;

/**
 * The audio inputs an audio output sends its frames to.
 */
public class AudioSourceAdapter extends InputCollection<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioSourceAdapter> {

    public AudioSourceAdapter(AudioStage output) {
        super(output);
    }

    @Override
    protected AudioPort[] toArray(ArrayList<AudioPort> list) {
        return list.toArray(new AudioPort[0]);
    }
}
