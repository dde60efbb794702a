/*
 * Re-cuts incoming PCM audio into frames of exactly the configured frame duration and carries
 * leftover bytes between calls in pending. process passes a packet straight to the sink when its
 * duration already matches and nothing is buffered. Otherwise it cuts the channel bytes into full
 * blocks. sendChunk turns each block into a cloned packet with the next running timestamp from the
 * base class. If no sink is set, frames are dropped.
 */
package app.media;

class PacedSender extends AudioTimestamper
{
    private DataBuffer pending = null;
    private int pendingSize = 0;

    private Callback<AudioBuffer> sink;
    public PacedSender(double frameDuration)
    {
        super(frameDuration);
    }
    /**
     * Each emitted frame clones the source packet, takes the frame duration and gets the
     * next running timestamp.
     */
    private void sendChunk(AudioBuffer parent, MediaFormat format, double duration, DataBuffer chunk)
    {
        // The slice takes the format's byte order, so the outgoing channel reads its samples the
        // same way as the source.
        chunk.setLittleEndian(format.isLittleEndian());
        AudioBuffer frame = parent.clone();
        frame.setDuration(duration);
        frame.setRtpTimestamp(super.nextTimestamp(format.getClockRate(), duration));
        // Clearing the clone's buffers means the new frame carries only this block, not the source
        // packet's data.
        frame.clearBuffers();
        frame.appendBuffer(new AudioChannel(chunk, format));
        dispatch(frame);
    }
    private void dispatch(AudioBuffer value)
    {
        Callback<AudioBuffer> handler = getSink();
        if (handler != null)
            handler.invoke(value);
    }
    public Callback<AudioBuffer> getSink()
    {
        return sink;
    }
    public void process(AudioBuffer packet, AudioChannel channel)
    {
        double duration = super.getFrameDuration();
        // Direct pass-through is allowed only with an empty buffer. Otherwise buffered bytes would
        // be sent after newer audio.
        if ((packet.getDuration() == duration) && ((pending == null) || (pending.getLength() == 0)))
        {
            dispatch(packet);
            return;
        }
        MediaFormat format = channel.getFormat();
        // bytes per frame: sample rate * channels * 2 bytes per sample * duration
        int blockSize = (int)(format.getClockRate() * format.getChannels() * 2 * duration / TimeUnits.getMillisPerSecond());
        // At 48000 Hz stereo and 20 ms, the block is 48000*2*2*20/1000 = 3840 bytes. The first
        // packet that needs cutting allocates pending at that size with length 0 and marks the
        // base busy.
        if (pending == null)
        {
            pending = DataBuffer.allocate(blockSize, format.isLittleEndian());
            pending.setLength(0);
            pendingSize = blockSize;
            super.setBusy(true);
        }
        // When the block grows, the length is set to the new size and then restored. This keeps
        // the buffered bytes while letting pending hold a full new block.
        if (blockSize > pendingSize)
        {
            int len = pending.getLength();
            pending.setLength(blockSize);
            pending.setLength(len);
            pendingSize = blockSize;
        }
        // When the block shrinks, full new-size blocks are sent out of pending first, and the rest
        // moves to the front. For example, 3000 buffered bytes with a new 1920-byte block sends
        // one frame and keeps 1080.
        if (blockSize < pendingSize)
        {
            int count = pending.getLength() / blockSize;
            int cursor = 0;
            for (int i = 0; i < count; i++)
            {
                DataBuffer chunk = pending.slice(cursor, blockSize);
                sendChunk(packet, format, duration, chunk);
                cursor += blockSize;
            }
            if (cursor > 0)
            {
                int remain = pending.getLength() - cursor;
                pending.copyFrom(pending.slice(cursor, remain), 0);
                pending.setLength(remain);
                pendingSize = blockSize;
            }
        }
        DataBuffer current = channel.getDataBuffer();
        // If the new bytes fit in the current block they are only appended. A block that fills
        // exactly is sent and pending is reset.
        if ((pending.getLength() + current.getLength()) <= blockSize)
        {
            pending.append(current);
            if (pending.getLength() == blockSize)
            {
                sendChunk(packet, format, duration, pending);
                pending.setLength(0);
            }
        }
        else
        {
            // Otherwise pending is topped up from the start of the input and sent, then whole
            // blocks go out straight from the input, and the tail is kept. With a 3840-byte block,
            // 1000 bytes pending and 8000 arriving: 2840 fill the block, one more 3840 block is
            // sent, and 1320 are kept.
            if (pending.getLength() > 0)
            {
                int neededLen = blockSize - pending.getLength();
                DataBuffer needed = current.slice(0, neededLen);
                pending.append(needed);
                sendChunk(packet, format, duration, pending);
                pending.setLength(0);
                current = current.sliceFrom(neededLen);
            }
            while (current.getLength() >= blockSize)
            {
                DataBuffer chunk = current.slice(0, blockSize);
                sendChunk(packet, format, duration, chunk);
                current = current.sliceFrom(blockSize);
            }
            if (current.getLength() > 0)
                pending.append(current);
        }
    }
    public void setSink(Callback<AudioBuffer> value)
    {
        sink = value;
    }
}
