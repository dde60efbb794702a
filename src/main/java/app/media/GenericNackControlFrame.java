/*
 * Represents a generic NACK feedback packet, feedback type 1, whose payload is a run of fixed-size
 * Nack entries. The parsing constructor checks the buffer length, cuts the payload into Nack views
 * over the packet buffer and passes them to setNacks. setNacks rebuilds the array over slices that
 * start after the fixed header and copies each entry's bytes there.
 */
package app.media;

public class GenericNackControlFrame extends RtcpFeedback {

    private Nack[] nacks;

    /**
     * A single entry is wrapped in a one-element array; null clears the entries.
     */
    private void setNack(Nack nack) {
        if (nack == null) {
            this.setNacks(null);
        } else {
            this.setNacks(new Nack[] { nack });
        }
    }

    private void setNacks(Nack[] values) {
        // A null array clears the entries and leaves the buffer bytes unchanged.
        if (values == null) {
            this.nacks = null;
        } else {
            this.nacks = new Nack[ArrayLengths.objectLength(values)];
            // Entries sit back to back after the minimum length plus the fixed header, one
            // Nack.getSize() block each; each new Nack wraps its slice before the given value's
            // bytes are copied into it.
            int offset = this.getMinimumLength() + AbstractFixedHeader.getHeaderLength();
            int size = Nack.getSize();
            int index = 0;
            while (index < ArrayLengths.objectLength(values)) {
                DataBuffer block = this.getBuffer().slice(offset, size);
                this.nacks[index] = new Nack(block);
                block.copyFrom(values[index].getValue(), 0);
                offset += size;
                index += 1;
            }
        }
    }

    public Nack[] getNacks() {
        return this.nacks;
    }

    public GenericNackControlFrame(DataBuffer source) {
        super(GenericNackControlFrame.getFeedbackType(), source);

        if (source.getLength() < getMinimumLength() + AbstractFixedHeader.getHeaderLength()) {
            int min = getMinimumLength() + AbstractFixedHeader.getHeaderLength();
            Exception e = new Exception(MessageFormatter.format("DataBuffer must be at least ", IntText.toText(min), " bytes for a GenericNackControlFrame."));
            throw new RuntimeException(e);
        }

        DataBuffer buffer = super.getPayloadBuffer();
        if (buffer != null) {
            int nextOffset = super.getPayloadOffset();
            // Integer division drops a partial trailing entry, so a payload two and a half entries
            // long yields two.
            int numberOfNacks = buffer.getLength() / Nack.getSize();
            Nack[] values = new Nack[numberOfNacks];
            int index = 0;

            while (index < numberOfNacks) {
                values[index] = new Nack(super.getBuffer().slice(nextOffset, Nack.getSize()));
                nextOffset += Nack.getSize();
                index += 1;
            }

            this.setNacks(values);
        }
    }

    public GenericNackControlFrame() {
        super(GenericNackControlFrame.getFeedbackType());
    }

    public GenericNackControlFrame(Nack n) {
        // Allocates room for exactly one entry and runs the parsing constructor on it, then
        // replaces the entry with n and sets the length to header plus one entry.
        this(DataBuffer.allocate(getMinimumLength() + AbstractFixedHeader.getHeaderLength() + Nack.getSize()));
        this.setNack(n);
        this.setLength(AbstractFixedHeader.getHeaderLength() + Nack.getSize());
    }

    public static int getFeedbackType() {
        return 1;
    }
}
