/*
 * Audio specialization of the RTP transport that fixes the media type to audio and hands out audio
 * buffer arrays of a requested size.
 */
package app.media;

class AudioStream extends RtpTransport<AudioBuffer, AudioChannel, PacketBufferCollection, MediaFormat, AudioEntryBuilder> {
    public AudioStream(
            Object context,
            Resolution resolution,
            RetryConfig retryConfig,
            QueueSettings queueSettings,
            boolean tryCodec
    ) {
        super(context, MediaType.Audio, resolution, retryConfig, queueSettings, tryCodec);
    }

    @Override
    public AudioBuffer[] getFrames(int count) {
        // Returns count empty (null) slots that the caller fills; a negative count throws.
        return new AudioBuffer[count];
    }
}
