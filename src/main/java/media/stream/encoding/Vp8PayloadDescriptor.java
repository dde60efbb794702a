package media.stream.encoding;

import app.media.DataBuffer;
import app.media.SctpLog;

/**
 * Payload descriptor of a VP8 RTP packet.
 */
class Vp8PayloadDescriptor {

    //region Fields

    private DataBuffer buffer;

    public Vp8PayloadDescriptor()
    {
    }

    private void setBuffer(DataBuffer value)
    {
        buffer = value;
    }

    /**
     * Counts header bytes from the flag bits, then requires at least one payload byte. Returns
     * null for a packet that is too short or malformed. Example: byte 0 bit 0 set, byte 1 bits 0
     * and 1 set, byte 2 bit 0 clear gives 1+1+1+1 = 4, so a 4-byte packet is rejected.
     */
    public static Vp8PayloadDescriptor parse(DataBuffer rawPacketValue)
    {
        try {
            Vp8PayloadDescriptor result = new Vp8PayloadDescriptor();
            result.setBuffer(rawPacketValue);

            int descriptorSize = 1;
            if (result.hasExtendedControlBits()) {
                descriptorSize += 1;
                if (result.hasPictureId()) {
                    descriptorSize += 1;
                    if (result.hasExtendedPictureId()) {
                        descriptorSize += 1;
                    }
                }

                if (result.hasTl0PicIdx()) {
                    descriptorSize += 1;
                }

                if (result.hasTemporalLayerIndex() || result.hasKeyIndex()) {
                    descriptorSize += 1;
                }
            }

            // descriptorSize already includes the base byte, so the +1 demands at least one
            // payload byte.
            if (descriptorSize + 1 > rawPacketValue.getLength()) {
                SctpLog.info("VP8 packet payload must be at least 1 byte.");
                return null;
            }
            result.addPayload(rawPacketValue.sliceFrom(descriptorSize));
            return result;
        }
        catch (Exception ex) {
            SctpLog.error("Malformed VP8 packet.", ex);
            return null;
        }
    }

    /**
     * Gets the raw packet, including the fixed header.
     */
    public DataBuffer getBuffer()
    {
        return buffer;
    }

    /**
     * Fields in byte 1 and later are read only when this flag is set. Without it the header is the
     * single base byte.
     */
    public boolean hasExtendedControlBits()
    {
        return getBuffer().getBitAt((byte)0, 0);
    }

    /**
     * The base header is always the one mandatory first byte.
     */
    public int getBaseHeaderSize()
    {
        int size = 1;
        return size;
    }

    /**
     * Returns the header bytes, from 0 up to getHeaderSize(), not the payload.
     */
    public DataBuffer getHeader()
    {
        return getBuffer().slice(0, getHeaderSize());
    }

    /**
     * Gets the length of the header (base and descriptor) of the packet.
     */
    public int getHeaderSize()
    {
        return getBaseHeaderSize() + getDescriptorSize();
    }

    //region Base get payload descriptor
    public boolean hasKeyIndex()
    {
        if (hasExtendedControlBits()) {
            return getBuffer().getBitAt((byte)1, 3);
        }
        else {
            return false;
        }
    }

    /**
     * Returns null, not an empty buffer, when nothing follows the header.
     */
    public DataBuffer getPayload()
    {
        return (getPayloadLength() > 0) ? getBuffer().sliceFrom(getPayloadOffset()) : null;
    }

    /**
     * Clamps to 0 when the buffer is no longer than the header.
     */
    public int getPayloadLength()
    {
        if (getBuffer() != null && getBuffer().getLength() - getHeaderSize() <= 0) {
            return 0;
        }
        else {
            return getBuffer().getLength() - getHeaderSize();
        }
    }

    public int getPayloadOffset()
    {
        return getHeaderSize();
    }
    //endregion

    //region Descriptor flags

    public boolean hasExtendedPictureId()
    {
        if (hasPictureId()) {
            return getBuffer().getBitAt((byte)2, 0);
        }
        else {
            return false;
        }
    }

    public boolean hasPictureId()
    {
        if (hasExtendedControlBits()) {
            return getBuffer().getBitAt((byte)1, 0);
        }
        else {
            return false;
        }
    }

    public boolean isStartOfPartition()
    {
        return getBuffer().getBitAt((byte)0, 3);
    }

    public boolean hasTemporalLayerIndex()
    {
        if (hasExtendedControlBits()) {
            return getBuffer().getBitAt((byte)1, 2);
        }
        else {
            return false;
        }
    }

    public boolean hasTl0PicIdx()
    {
        if (hasExtendedControlBits()) {
            return getBuffer().getBitAt((byte)1, 1);
        }
        else {
            return false;
        }
    }

    /**
     * Gets the size of the descriptor (i.e. total header size minus mandatory first byte).
     */
    public int getDescriptorSize()
    {
        // Counts the same bytes as parse, minus the base byte. With only the extended control and
        // picture id flags set this is 1+1 = 2, so getHeaderSize() is 3.
        int descriptorSize = 0;
        descriptorSize += ((hasExtendedControlBits()) ? 1 : 0);
        descriptorSize += ((hasPictureId()) ? 1 : 0);
        descriptorSize += ((hasExtendedPictureId()) ? 1 : 0);
        descriptorSize += ((hasTl0PicIdx()) ? 1 : 0);
        descriptorSize += ((hasKeyIndex() || hasTemporalLayerIndex()) ? 1 : 0);
        return descriptorSize;
    }

    public void addPayload(DataBuffer subsequentValue) {
        if (subsequentValue.getLength() > getBuffer().getLength()) {
            DataBuffer headerBuffer = getHeader();// Clone the header.
            addPayload(subsequentValue);// Recursively rebuild the payload.
            setBuffer(subsequentValue.clone());// Clone itself. Swap internal buffer by the filled one.
            getBuffer().prepend(headerBuffer);// Add the header.
        }
        else {
            if (getBuffer().getLength() == getHeaderSize()) {
                getBuffer().append(getPayload());
            }
            else {
                if (getHeaderSize() + subsequentValue.getLength() > getBuffer().getLength()) {
                    getBuffer().resize(getHeaderSize() + subsequentValue.getLength()); // Use precise sizing.
                }
                getBuffer().copyFrom(subsequentValue, getHeaderSize()); // Set payload.
            }
        }
    }

    /**
     * Writes byte 0, bit 3, the same bit isStartOfPartition reads.
     */
    public void setStartOfPartition(boolean value) {
        getBuffer().setBitAt(value, (byte)0, 3);
    }

    /**
     * Allocates one base header byte plus the fragment and copies the fragment after that byte.
     * Byte 0, bit 3 is then set from startOfPartition.
     */
    public Vp8PayloadDescriptor(DataBuffer subsequentPayloadPacketFragment, boolean startOfPartition) {
        setBuffer(DataBuffer.allocate(subsequentPayloadPacketFragment.getLength() + getBaseHeaderSize())); // Use precise sizing.
        getBuffer().copyFrom(subsequentPayloadPacketFragment, getBaseHeaderSize()); // Copy data only.
        addPayload(getBuffer().sliceFrom(getBaseHeaderSize()));
        setStartOfPartition(startOfPartition); // Set the start-of-partition flag.
    }
    //endregion
}
