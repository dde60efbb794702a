/*
 * Reads and writes RTP header fields directly in a backing DataBuffer, caching each decoded value
 * in a field that starts at -1 or behind a known-flag that starts false. Getters decode on first
 * use; most setters write the buffer only when the new value differs from the cache. parse checks
 * a received buffer before returning a view over it, while the DataBuffer constructor builds a new
 * packet with a 12-byte header in front of the given data. Offsets chain: the CSRC list follows
 * the fixed header, the extension follows the CSRCs, and the payload follows the extension.
 */
package app.media;

public class RtpPacket {
  private DataBuffer headerView = null;
  private DataBuffer buffer;
  private DataBuffer payload;

  private long timestamp = -1;
  private int csrcCount = -1;
  private long[] csrcs = null;
  private int extensionLength = -1;
  private int paddingLength = -1;
  private int payloadType = -1;
  private int sequenceNumber = -1;
  private long ssrc = -1;
  private boolean marker = false;

  private int version = -1;
  private boolean hasPaddingFlag = false;
  private boolean paddingKnown = false;
  private boolean hasExtensionFlag = false;
  private boolean extensionKnown = false;
  private boolean markerKnown = false;

  public RtpPacket(DataBuffer rtpData) {
    // Allocates header plus data, copies the data in after the 12 fixed bytes, then sets version
    // 2.
    setBuffer(DataBuffer.allocate(rtpData.getLength() + getFixedHeaderSize(), false));
    getBuffer().copyFrom(rtpData, getFixedHeaderSize());
    setVersion(2);
  }

  public RtpPacket() {}

  //Parse RTP header
  public static int getFixedHeaderSize() { return 12; }

  public static RtpPacket parse(DataBuffer buf) {
    // Buffers shorter than the 12-byte fixed header are rejected before any field is read.
    if (buf.getLength() < RtpPacket.getFixedHeaderSize()) return null;

    RtpPacket rtpHeader = new RtpPacket();
    rtpHeader.setBuffer(buf);

    //Check version
    if (rtpHeader.getVersion() != 0x02) return null;

    // Payload types 72 to 85 are rejected; with the marker bit set, their second byte reads 200 to
    // 213, overlapping RTCP packet type values.
    if (rtpHeader.getPayloadType() >= 72 && rtpHeader.getPayloadType() <= 85) return null;

    //Dont parse header if csrc header exceeds buffer length.
    if (rtpHeader.getExtensionOffset() + (rtpHeader.hasExtension() ? 4 : 0) > buf.getLength()) return null;

    //Dont parse header if extension header exceeds buffer length.
    if (rtpHeader.getExtensionLength() > buf.getLength()) return null;

    //Dont parse header if payload offset exceeds buffer length.
    if (rtpHeader.getPayloadOffset() > buf.getLength()) return null;

    // Example: a 100-byte buffer with CSRC count 2 and an extension whose length word is 3 gives
    // extension offset 20, extension length 12 and payload offset 12 + 8 + 12 + 4 = 36, so it
    // passes.
    return rtpHeader;
  }

  //Resizes the buffer for a new number of contributing sources.
  private void updateLength(int size) {
    // Saves everything from the extension onward, resizes by 4 bytes per added or removed CSRC,
    // then copies the saved tail back right after the new list. Example: going from 1 to 3 CSRCs
    // adds 8 bytes and moves the tail from offset 16 to 24.
    int originalSize = getCsrcCount();
    DataBuffer tail = getBuffer().sliceFrom(getExtensionOffset()).clone();
    getBuffer().resize(getBuffer().getLength() + (size * 4) - (originalSize * 4));
    getBuffer().copyFrom(tail, getFixedHeaderLength() + (size * 4));
    // The count is updated last because the getExtensionOffset call above must see the old count.
    setCsrcCount(size);
  }

  //Set buffer (internal use)
  private void setBuffer(DataBuffer value) {
    buffer = value;
  }

  private void setCsrcCount(int value) {
    // The count lives in a 4-bit field of byte 0, which holds only 0 to 15.
    if (csrcCount != value) {
      getBuffer().setFourBitsAt(value, 0, 4);
      csrcCount = value;
    }
  }

  public void setCsrcs(long[] csrcs) {
    // Null counts as an empty list and removes all CSRCs.
    if (csrcs == null) csrcs = new long[0];
    // Compares by reference, so passing the same array again after editing it writes nothing.
    if (this.csrcs != csrcs) {
      updateLength(ArrayLengths.longLength(csrcs));
      int pos = getFixedHeaderLength();
      for (int i = 0; i < ArrayLengths.longLength(csrcs); i++) {
        getBuffer().writeUnsignedIntAt(csrcs[i], pos);
        pos += 4;
      }
      this.csrcs = csrcs;
    }
  }

  public void setMarker(boolean value) {
    // Writes on the first call even when the value matches, because the cached marker is unchecked
    // until markerKnown is set.
    if (markerKnown == false || !Equality.areEqual(marker, value)) {
      getBuffer().setBitAt(value, 1, 0);
      marker = value;
      markerKnown = true;
    }
  }

  public void setPayload(DataBuffer payload) {
    // A payload longer than the whole buffer replaces the buffer with a copy of the payload, with
    // the current header prepended. A header-only buffer gets the payload appended. Otherwise the
    // payload is copied over the old one at the payload offset, and the buffer grows if needed.
    if (payload.getLength() > getBuffer().getLength()) {
      // The header view is taken before the buffer is replaced, so it still holds the old header
      // bytes to prepend.
      DataBuffer header = getHeaderView();
      setBuffer(payload.clone());
      getBuffer().prepend(header);
    }
    else {
      if (getBuffer().getLength() == getPayloadOffset()) {
        //Case: We just have the header
        getBuffer().append(payload);
      }
      else {
        //Case: We have a payload already and header is copied already. Just replace payload then.
        if (getPayloadOffset() + payload.getLength() > getBuffer().getLength()) {
          getBuffer().resize(getPayloadOffset() + payload.getLength());
        }
        getBuffer().copyFrom(payload, getPayloadOffset());
      }
    }
    // getPayloadView keeps this object until its length no longer matches the computed payload
    // length.
    this.payload = payload;
  }

  public void setPayloadType(int value) {
    if (payloadType != value) {
      // The payload type is the seven-bit field in byte 1; the marker bit in the same byte is
      // written separately.
      getBuffer().setSevenBitsAt(value, 1, 1);
      payloadType = value;
    }
  }

  public void setSequenceNumber(int value) {
    if (sequenceNumber != value) {
      // The sequence number occupies bytes 2 and 3.
      getBuffer().writeUnsignedShortAt(value, 2);
      sequenceNumber = value;
    }
  }

  /** RTP timestamp (header bytes 4-7). */
  public void setTimestamp(long value) {
    if (timestamp != value) {
      getBuffer().writeUnsignedIntAt(value, 4);
      timestamp = value;
    }
  }

  /** Synchronization source (header bytes 8-11). */
  public void setSsrc(long value) {
    if (ssrc != value) {
      getBuffer().writeUnsignedIntAt(value, 8);
      ssrc = value;
    }
  }

  public void setVersion(int value) {
    if (version != value) {
      // The version is the two-bit field at the start of byte 0.
      getBuffer().setTwoBitsAt(value, 0, 0);
      version = value;
    }
  }

  public DataBuffer getBuffer() {
    return buffer;
  }

  public int getCsrcCount() {
    if (csrcCount == -1) {
      // The CSRC count is the four-bit field of byte 0 at bit offset 4, the same field
      // setCsrcCount writes.
      csrcCount = getBuffer().getFourBitsAt(0, 4);
    }
    return csrcCount;
  }

  /**
   * Reads each entry through readLongSafeAt into a Duration holder, stepping 4 bytes each time. If
   * any read fails, it logs and returns null without caching, so a later call reads again.
   */
  public long[] getCsrcs() {
    if (csrcs == null) {
      int pos = getFixedHeaderLength();
      long[] result = new long[getCsrcCount()];
      for (int i = 0; i < getCsrcCount(); i++) {
        long csrc;
        Duration test = new Duration(0L);
        boolean isOk = getBuffer().readLongSafeAt(pos, test);
        csrc = test.getMillis();
        if (isOk == false) {
          SctpLog.info("Could not read contributing source from buffer.");
          return null;
        }
        pos += 4;
        result[i] = csrc;
      }
      csrcs = result;
    }
    return csrcs;
  }

  public int getCsrcSize() { return getCsrcCount() * 4; }

  public int getFixedHeaderLength() {
    return RtpPacket.getFixedHeaderSize();
  }

  //Extension header
  public boolean hasExtension() {
    if (!extensionKnown) {
      // The extension flag is bit 3 of byte 0.
      hasExtensionFlag = getBuffer().getBitAt(0, 3);
      extensionKnown = true;
    }
    return hasExtensionFlag;
  }

  public DataBuffer getHeaderView() {
    // Rebuilt whenever the payload offset changes, for example after CSRCs are added, so the view
    // always ends where the payload starts.
    if (headerView == null || headerView.getLength() != getPayloadOffset()) {
      headerView = getBuffer().slice(0, getPayloadOffset());
    }
    return headerView;
  }

  public int getExtensionLength()
  {
    if (extensionLength == -1) {
      // The second 16-bit word of the extension gives its length in 4-byte words (for example 3
      // gives 12); getHeaderLength adds the 4-byte extension header separately.
      extensionLength = hasExtension() ? getBuffer().readUnsignedShortAt(getExtensionOffset() + 2) * 4 : 0;
    }
    return extensionLength;
  }

  public int getExtensionOffset()
  {
    return getFixedHeaderLength() + getCsrcSize();
  }

  public int getPayloadOffset()
  {
    return RtpPacket.getFixedHeaderSize() + getHeaderLength();
  }

  public DataBuffer getPayloadView() {
    if (payload == null || payload.getLength() != getPayloadLength()) {
      payload = getBuffer().sliceFrom(getPayloadStart());
    }
    return payload;
  }

  public int getPayloadLength() {
    if (getBuffer() == null) return 0;
    // Example: a 100-byte buffer with payload offset 36 and padding length 4 gives a payload
    // length of 60.
    return getBuffer().getLength() - getPayloadOffset() - getPaddingLength();
  }

  public void setPadding(boolean value) {
    // The padding flag is bit 2 of byte 0; this setter always writes and does not touch the last
    // byte that holds the padding length.
    getBuffer().setBitAt(value, 0, 2);
    hasPaddingFlag = value;
    paddingKnown = true;
  }

  public boolean hasPadding() {
    if (!paddingKnown) {
      hasPaddingFlag = getBuffer().getBitAt(0, 2);
      paddingKnown = true;
    }
    return hasPaddingFlag;
  }

  public int getPaddingLength() {
    if (paddingLength == -1) {
      // When the padding flag is set, the last byte of the buffer gives the padding length.
      paddingLength = hasPadding() ? getBuffer().getUnsignedByte(getBuffer().getLength() - 1) : 0;
    }
    return paddingLength;
  }

  public int getPayloadStart() {
    return getPayloadOffset();
  }

  //Message part
  public int getPayloadType() {
    if (payloadType == -1) {
      // Reads the seven-bit field of byte 1 that setPayloadType writes.
      payloadType = getBuffer().getSevenBitsAt(1, 1);
    }
    return payloadType;
  }

  public int getSequenceNumber() {
    if (sequenceNumber == -1) {
      // Read from bytes 2 and 3 on first use.
      sequenceNumber = getBuffer().readUnsignedShortAt(2);
    }
    return sequenceNumber;
  }

  /** RTP timestamp (header bytes 4-7). */
  public long getTimestamp() {
    if (timestamp == -1) {
      timestamp = getBuffer().readUnsignedInt(4);
    }
    return timestamp;
  }

  /** Synchronization source (header bytes 8-11). */
  public long getSsrc() {
    if (ssrc == -1) {
      ssrc = getBuffer().readUnsignedInt(8);
    }
    return ssrc;
  }

  public int getHeaderLength() {
    return getCsrcSize() + (hasExtension()
      ? getExtensionLength() + 4 /* Extension data package also consists of a package header field which defines the length of extensionpackage (4 bytes)*/
      : 0);
  }

  public boolean isMarker()
  {
    if (!markerKnown) {
      // The marker is bit 0 of byte 1.
      marker = getBuffer().getBitAt(1, 0);
      markerKnown = true;
    }
    return marker;
  }

  public int getVersion()
  {
    if (version == -1) {
      // Read from the two-bit field at the start of byte 0 on first use.
      version = getBuffer().getTwoBitsAt(0, 0);
    }
    return version;
  }

}
