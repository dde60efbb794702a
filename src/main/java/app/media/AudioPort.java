/*
 * Joins the codec, connector, endpoint and describable contracts into one audio-typed interface
 * and adds no members of its own.
 */
package app.media;

public interface AudioPort
		extends FrameCodec<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>,
		PipeConnector<AudioStage, AudioPort, AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat>,
		MediaEndpoint,
		Describable
{
	
}
