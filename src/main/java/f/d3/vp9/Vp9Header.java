/*
 * Parses the VP9 RTP payload descriptor field by field and builds a minimal descriptor for
 * sending. parse and readHeader walk the flag byte and then each optional section in wire order,
 * keep the flags, and slice off everything after the last byte read as the payload. The packetizer
 * builds instances with the payload-and-start constructor instead. For those, toBuffer writes the
 * flag byte into a newly allocated header buffer once and then appends the payload.
 */
package f.d3.vp9;

import app.media.DataBuffer;
import app.media.BitReader;

/**
 * Represents the VP9 RTP payload descriptor, spec version 02.
 */
class Vp9Header {


private boolean interPicture;
private boolean pictureIdPresent;
private boolean layerIndices;
private boolean flexibleMode;
private boolean startOfFrame;
private boolean endOfFrame;
private boolean scalabilityPresent;
private boolean extendedPictureId;
private DataBuffer payload;
private DataBuffer header;

/**
 * Returns a parsed VP9 Header from a given UDP Payload
 *
 * @param udpPayload UDP Payload
 * @return Parsed VP9 Header
 */
public static Vp9Header parse(DataBuffer udpPayload) {
  // Descriptor fields are big-endian, so the byte order is set before any multi-byte read such as
  // readUint16.
  BitReader reader = new BitReader(udpPayload);
  reader.getBuffer().setLittleEndian(false);
  return readHeader(udpPayload, reader);
}

/**
 * Reads the VP9 payload descriptor and splits off the remaining payload.
 *
 * @param udpPayload Full UDP Payload
 * @param reader bit reader over the payload
 * @return Parsed VP9 Header
 */
private static Vp9Header readHeader(DataBuffer udpPayload, BitReader reader) {
  // Fields must be read strictly in wire order, because each optional section depends on flags
  // from the first byte; reordering these reads would misalign every later field.
  Vp9Header header = new Vp9Header();
  header.setPictureIdPresent(reader.readBoolean());
  header.setInterPicture(reader.readBoolean());
  header.setLayerIndices(reader.readBoolean());
  header.setFlexibleMode(reader.readBoolean());
  header.setStartOfFrame(reader.readBoolean());
  header.setEndOfFrame(reader.readBoolean());
  header.setScalabilityPresent(reader.readBoolean());

  // The eighth bit of the first byte must be zero; a set bit rejects the packet with a
  // RuntimeException before any optional section is read.
  boolean reserved = reader.readBoolean();
  if (reserved) {
    throw new RuntimeException(new Exception("VP9 RTP " +
      "header failed " +
      "sanity check for " +
      "spec version 02."));
  }

  // The M bit chooses which picture-id read is used, and either form is passed to setPictureId.
  if (header.isPictureIdPresent()) {
    header.setExtendedPictureId(reader.readBoolean());
    if(header.isExtendedPictureId()) {
      header.setPictureId((short) reader.readBit());
    }else{
      header.setPictureId((short) reader.readSevenBits());
    }
  }
  // Layer indices are read only to advance the reader past them; a TL0PICIDX byte follows only
  // when flexible mode is off.
  if (header.isLayerIndicesPresent()) {
    int temporalLayerId = reader.readThreeBits();
    boolean switchingUpPoint = reader.readBoolean();
    int spatialLayerId = reader.readThreeBits();
    boolean interLayerDependency = reader.readBoolean();

    // TODO: add layer indices
    if (!header.isFlexibleMode()) {
      int tl0picidx = reader.readByte();
    }
  }
  // An inter picture in flexible mode carries reference diffs, each a 7-bit P_DIFF plus an N bit;
  // reading repeats while N is set, so N values of 1, 1, 0 consume three bytes.
  if (header.isInterPicture() && header.isFlexibleMode()) {
    boolean moreReferences;
    do {
      int pDiff = reader.readSevenBits();
      moreReferences = reader.readBoolean();
    } while (moreReferences);
  }
  if (header.isScalabilityPresent()) {
    // The 3-bit field stores the layer count minus one, so 0 means one layer and 7 means eight.
    int temporalLayers = reader.readThreeBits() + 1;
    boolean hasResolution = reader.readBoolean();
    boolean pictureGroups = reader.readBoolean();
    int structureReserved = reader.readThreeBits();

    // The three bits after the two flags must be zero; otherwise parsing stops with a
    // RuntimeException.
    if (structureReserved != 0) {
      throw new RuntimeException(new Exception("VP9 RTP " +
        "Scalability Structure failed " +
        "sanity check for spec version 02."));
    }

    // Each layer carries a 16-bit width and a 16-bit height, so three layers consume 12 bytes
    // here.
    if (hasResolution) {
      for (int layer = 0; layer < temporalLayers; layer++) {
        int width = reader.readUint16();
        int height = reader.readUint16();
      }
    }

    // nGS counts the picture-group entries; each entry reads a 3-bit id, a switch bit and a 2-bit
    // reference count, calls nextByte, and then reads one byte per reference.
    if (pictureGroups) {
      int nGS = reader.readByte();

      for (int i = 0; i < nGS; i++) {
        int temporalId = reader.readThreeBits();
        boolean switchingUp = reader.readBoolean();
        int refIndices = reader.readTwoBits();
        reader.nextByte();
        for (int pg = 0; pg < refIndices; pg++) {
          int pgDiff = reader.readByte();
        }
      }
    }
  }
  // The byte offset after the last field read is the descriptor length, and the rest becomes the
  // payload; for example, offset 3 on a 100-byte packet leaves 97 payload bytes.
  int headerLength = reader.getByteOffset();
  header.setPayload(udpPayload.sliceFrom(headerLength));

  return header;
}

/**
 * Writes only the first descriptor byte, bits 0 to 7, into a buffer sized by getHeaderLength; any
 * bytes after the first are not written here.
 */
private void writeHeaderFields() {
  int length = getHeaderLength();
  setHeader(DataBuffer.allocate(length));
  getHeader().setBitAt(isPictureIdPresent(),0,0);
  getHeader().setBitAt(isInterPicture(),0,1);
  getHeader().setBitAt(isLayerIndicesPresent(),0,2);
  getHeader().setBitAt(isFlexibleMode(), 0,3);
  getHeader().setBitAt(isStartOfFrame(), 0,4);
  getHeader().setBitAt(isEndOfFrame(), 0,5);
  getHeader().setBitAt(isScalabilityPresent(), 0,6);
  getHeader().setBitAt(isReserved(), 0,7);
}

private void setHeader(DataBuffer header) {
  this.header = header;
}

public void setScalabilityPresent(boolean scalabilityPresent) {
  this.scalabilityPresent = scalabilityPresent;
}

public void setStartOfFrame(boolean startOfFrame) {
  this.startOfFrame = startOfFrame;
}

/**
 * The header buffer is built on the first call and reused afterwards, so flags changed after that
 * first call do not show up in later output.
 */
public DataBuffer toBuffer() {
  if(getHeader()==null){
    writeHeaderFields();
  }
  return getHeader().append(getPayload());
}

public boolean isEndOfFrame() {
  return endOfFrame;
}

public void setEndOfFrame(boolean endOfFrame) {
  this.endOfFrame = endOfFrame;
}

public boolean isFlexibleMode() {
  return flexibleMode;
}

public boolean isExtendedPictureId() {
  return extendedPictureId;
}

public void setExtendedPictureId(boolean extendedPictureId) {
  this.extendedPictureId = extendedPictureId;
}

public DataBuffer getHeader() {
  return header;
}

public void setFlexibleMode(boolean flexibleMode) {
  this.flexibleMode = flexibleMode;
}

/**
 * Adds one flag byte to getExtensionBytes, giving 1, 2 or 3 bytes.
 */
public int getHeaderLength() {
  return this.getBaseLength() + this.getExtensionBytes();
}

public boolean isInterPicture() {
  return interPicture;
}

public boolean isLayerIndicesPresent() {
  return layerIndices;
}

public boolean isPictureIdPresent() {
  return pictureIdPresent;
}

public boolean isScalabilityPresent() {
  return scalabilityPresent;
}

public boolean isStartOfFrame() {
  return startOfFrame;
}

public DataBuffer getPayload() {
  return payload;
}

public void setInterPicture(boolean interPicture) {
  this.interPicture = interPicture;
}

public void setLayerIndices(boolean layerIndices) {
  this.layerIndices = layerIndices;
}

public void setPayload(DataBuffer payload) {
  this.payload = payload;
}

public void setPictureId(short pictureId) {
}

public void setPictureIdPresent(boolean pictureIdPresent) {
  this.pictureIdPresent = pictureIdPresent;
}

/**
 * Sets only the payload and the start flag; every other flag stays false, so the header written
 * for such an instance is one byte.
 */
public Vp9Header(DataBuffer payload, boolean startOfFrame) {
  this.setPayload(payload);
  this.setStartOfFrame(startOfFrame);
}

/**
 * Adds one byte when a picture id is present and one more for the extended form.
 */
public int getExtensionBytes(){
  int extensionBytes = 0;
  if (isPictureIdPresent()) {
    extensionBytes++;
  }

  if (isExtendedPictureId()) {
    extensionBytes++;
  }
  return extensionBytes;
}

public int getBaseLength() {
  return 1;
}

public boolean isReserved() {
  return false;
}

public Vp9Header() {

}
}
