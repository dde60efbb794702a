/*
 * Stage that counts every frame it sends and, only for PCM input, fills sequence-number gaps with
 * blank buffers before forwarding each frame.
 */
package app.media;

  public abstract class Filter extends AbstractGainStage {
  private LongCounter sentFrameCount;
  private long lastSequence;
  private boolean skipFill;

  public Filter(MediaFormat outputFormat, MediaFormat inputFormat) {
    super(outputFormat, inputFormat);
    sentFrameCount = new LongCounter();
    lastSequence = -1;

    // Gap filling is switched off for any input whose format name differs from the PCM name.
    setSkipFill(!Equality.areEqual(inputFormat.getName(), MediaFormat.getPcmName()));
  }

  @Override
  protected void sendFrame(AudioBuffer packet) {
    sentFrameCount.increment();

    if (!isSkipFill())
    {
      // Frames with sequence number -1 neither trigger filling nor update lastSequence.
      if (packet.getSequenceNumber() != -1)
      {
        if (lastSequence != -1)
        {
          // A delta of 1 or less, from a repeated or earlier sequence number, adds no filler
          // frames.
          long delta = packet.getSequenceNumber() - lastSequence;

          // Example: last sequence 10 and current 13 give delta 3, so two filler frames (for 11
          // and 12) are sent ahead of the packet.
          if (delta > 1)
          {
            AudioChannel audio = packet.getLastBuffer();
            DataBuffer fillBuffer = audio.getDataBuffer();

            //Send an empty buffer for each skipped sequence number
            for (int i = 1; i < delta; i++)
            {
              AudioBuffer filled = packet.clone();

              filled.clearBuffers();
              // Each filler clones the packet's metadata but carries one newly allocated buffer
              // with the last channel's length, endianness and format.
              filled.appendBuffer(new AudioChannel(DataBuffer.allocate(fillBuffer.getLength(), fillBuffer.isLittleEndian()),audio.getFormat()));

              super.sendFrame(filled);
            }
          }
        }

        lastSequence = packet.getSequenceNumber();
      }
    }

    super.sendFrame(packet);
  }

  public boolean isSkipFill() {
    return skipFill;
  }

  public void setSkipFill(boolean value) {
    skipFill = value;
  }
}
