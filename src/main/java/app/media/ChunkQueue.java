/*
 * Holds a selective-acknowledgement chunk (cumulative TSN, advertised window, gap blocks and
 * duplicate TSNs) and converts it to and from bytes. encode writes a 16-byte fixed part followed
 * by 4 bytes per gap block and per duplicate TSN, trimming both lists to fit a chunk limit when
 * one is given. parse reads the same layout back and reports the bytes consumed through an
 * IntHolder. The static chunkLimit of -1 acts as the no-limit value: any limit argument equal to
 * it disables trimming.
 */
package app.media;

  //Gap Ack
  class ChunkQueue extends SctpChunk {
  private long cumulativeTsn;
  private long advertisedWindow;
  private PortPair[] gapBlocks;
  private long[] duplicateTsns;

  public static int chunkLimit = -1;

  public long getCumulativeTsn() {
    return cumulativeTsn;
  }

  public long getAdvertisedWindow() {
    return advertisedWindow;
  }

  public long[] getDuplicateTsns() {
    return duplicateTsns;
  }

  public PortPair[] getGapBlocks() {
    return gapBlocks;
  }

  public int getDuplicateCount() {
    return getDuplicateTsns() == null ? 0 : ArrayLengths.longLength(getDuplicateTsns());
  }

  public int getGapCount() {
    return getGapBlocks() == null ? 0 : ArrayLengths.objectLength(getGapBlocks());
  }

  public void setCumulativeTsn(long value) {
    cumulativeTsn = value;
  }

  public void setAdvertisedWindow(long value) {
    advertisedWindow = value;
  }

  public void setGapBlocks(PortPair[] value) {
    gapBlocks = value;
  }

  public void setDuplicateTsns(long[] value) {
    duplicateTsns = value;
  }

  public ChunkQueue(long advertisedWindow, long cumulativeTsn, PortPair[] gapBlocks, long[] duplicateTsns) {
    // The chunk type comes from ChunkTypes; the flag bits set below mark it as control and not
    // complete.
    super.setType(ChunkTypes.getSackType());
    //Set all values
    setAdvertisedWindow(advertisedWindow);
    setCumulativeTsn(cumulativeTsn);
    setGapBlocks(gapBlocks);
    setDuplicateTsns(duplicateTsns);

    super.setControl(true);
    super.setComplete(false);
  }

  //Serialization
  public static byte[] encode(ChunkQueue sack, int chunkLimit) {
    // A real limit must be at least 16 bytes, the size of the fixed part, or encoding throws
    // before anything is written.
    if (chunkLimit != ChunkQueue.chunkLimit && 0x10 > chunkLimit) throw new RuntimeException(new Exception("SCTP chunk limit is set too low and prevents SCTP SACK chunk dispatching."));

    ByteWriter writer = new ByteWriter();
    writer.writeByte((byte)sack.getType());
    writer.writeByte((byte)0);

    // Gaps get the space left after the fixed part. Example: limit 28 gives (28-16)/4 = 3, so 5
    // gaps are cut to 3; with limit 40 the room is 6, so all 5 fit.
    int gapsToInclude = chunkLimit != ChunkQueue.chunkLimit ?
    MathUtil.minInt(sack.getGapCount(), (int)MathUtil.floorDouble((chunkLimit - 0x10) / 0x04)) :
    sack.getGapCount();

    int headerLength = 0x10 + (gapsToInclude * 4);

    // Duplicates get whatever the gaps leave. Example: limit 28 with 3 gaps gives headerLength 28
    // and room for 0 duplicates; limit 36 leaves room for 2.
    int duplicatesToInclude = chunkLimit != ChunkQueue.chunkLimit ?
    MathUtil.minInt(sack.getDuplicateCount(), (int)MathUtil.floorDouble((chunkLimit - headerLength) / 0x04)) :
    sack.getDuplicateCount();

    //Should be less or equal ChunkLimit if is set
    writer.writeBytes(ByteCodec.encodeUnsignedShort(headerLength + (duplicatesToInclude * 4), false));
    // Window and cumulative TSN go at offsets 4 and 8, then the two 2-byte counts at 12 and 14,
    // matching the offsets parse reads.
    writer.writeBytes(ByteCodec.encodeUnsignedInt(sack.getAdvertisedWindow(), false));
    writer.writeBytes(ByteCodec.encodeUnsignedInt(sack.getCumulativeTsn(), false));
    writer.writeBytes(ByteCodec.encodeUnsignedShort(gapsToInclude, false));
    writer.writeBytes(ByteCodec.encodeUnsignedShort(duplicatesToInclude, false));

    for (int gap = 0; gap < gapsToInclude; gap++)
    {
      // headerLength counts 4 bytes per gap, so the written length field stays correct only while
      // each PortPair.toBytes yields 4 bytes.
      writer.writeBytes(sack.getGapBlocks()[gap].toBytes());
    }

    for (int duplicate = 0; duplicate < duplicatesToInclude; duplicate++)
    {
      writer.writeBytes(ByteCodec.encodeUnsignedInt(sack.getDuplicateTsns()[duplicate], false));
    }

    return writer.toArray();
  }

  public byte[] toBytes(int chunkLimit) {
    return encode(this, chunkLimit);
  }

  @Override
  public byte[] toBytes() {
    // Passing the static value means the no-limit path: every gap and duplicate is written.
    return encode(this, ChunkQueue.chunkLimit);
  }

  /**
   * Reads the fixed fields at offsets 4, 8, 12 and 14; bytes 0 to 3 (type, flags, length) are not
   * read. Any exception sets consumed to 0 and returns null.
   */
  public static ChunkQueue parse(byte[] buf, IntHolder consumed) {
    try
    {
      long advertisedWindow = ByteCodec.readUnsignedInt(buf, 4, false);
      long cumulativeTsn = ByteCodec.readUnsignedInt(buf, 8, false);
      int gapCount = ByteCodec.readUnsignedShort(buf, 0xC, false);
      int duplicateCount = ByteCodec.readUnsignedShort(buf, 0xE, false);

      // The lists stay null when a count is zero, and getGapCount and getDuplicateCount report
      // that as 0.
      ChunkQueue sack = new ChunkQueue(advertisedWindow, cumulativeTsn, null, null);

      int position = 0x10;

      //Gaps
      if (gapCount > 0)
      {
        PortPair[] gapBlocks = new PortPair[gapCount];

        for (int i = 0; i < gapCount; i++)
        {
          gapBlocks[i] = PortPair.decode(buf, position, consumed);

          // consumed is reused per gap for the size PortPair.decode reports, and is then
          // overwritten with the total at the end.
          position += consumed.getValue();
        }

        sack.setGapBlocks(gapBlocks);
      }

      //Duplicates
      if (duplicateCount > 0)
      {
        long[] duplicateTsns = new long[duplicateCount];

        for (int i = 0; i < duplicateCount; i++)
        {
          duplicateTsns[i] = ByteCodec.readUnsignedInt(buf, position, false);
          position += 4;
        }

        sack.setDuplicateTsns(duplicateTsns);
      }

      // Example: two gaps that decode as 4 bytes each plus one duplicate give 16 + 8 + 4 = 28
      // consumed.
      consumed.setValue(position);

      return sack;
    } catch (Exception ex) {
      consumed.setValue(0);
    }

    return null;
  }
}
