package app.media;

/**
 * Provides an interface for an audio stage.
 */
public interface AudioStage extends Codec<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>, FrameProcessor<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>, MediaEndpoint, Describable {
    
}
