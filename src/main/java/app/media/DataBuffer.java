package app.media;

/**
 * Window of length bytes starting at offset inside a byte array. Every index passed to the
 * accessors is relative to offset. Several buffers can share one array, see slice.
 */
public class DataBuffer {
    byte[] data;

    private int offset;

    private int length;

    private boolean littleEndian;

    /**
     * Returns null, not an exception, for a null array or a negative offset. A negative length
     * means "to the end of the array": a 10-byte array with offset 4 gives length 6. A given
     * length is not checked against the array size.
     */
    public static DataBuffer wrap(final byte[] data, final int offset, final int length, final boolean littleEndian) {
        if (data == null) {
            return null;
        }

        if (offset < 0) {
            return null;
        }

        int len = length;
        if (length < 0) {
            len = ArrayLengths.byteLength(data) - offset;
        }

        return new DataBuffer(data, offset, len, littleEndian);
    }

    public static DataBuffer wrap(final byte[] data) {
        return DataBuffer.wrap(data, 0, -1, false);
    }

    public static DataBuffer wrap(final byte[] data, final int offset, final int length) {
        return DataBuffer.wrap(data, offset, length, false);
    }

    public static DataBuffer wrap(final byte[] data, final boolean littleEndian) {
        return DataBuffer.wrap(data, 0, -1, littleEndian);
    }

    /**
     * Wraps a new zero-filled array of exactly length bytes at offset 0.
     */
    public static DataBuffer allocate(final int length) {
        return allocate(length, false);
    }

    public static DataBuffer allocate(final int length, final boolean littleEndian) {
        return DataBuffer.wrap(new byte[length], littleEndian);
    }

    public static DataBuffer empty() {
        return DataBuffer.allocate(0, false);
    }

    /**
     * No validation here; wrap performs the null and offset checks.
     */
    DataBuffer(final byte[] data, final int offset, final int length, final boolean littleEndian) {
        this.data = data;
        this.setOffset(offset);
        this.setLength(length);
        this.setLittleEndian(littleEndian);
    }

    /**
     * Always false in this class. The pooled branches in resize and slice depend on this answer.
     */
    public boolean isPooled() {
        return false;
    }

    /**
     * Returns a pooled buffer to its pool. Buffers of this class are never pooled, so there is
     * nothing to give back.
     */
    public void free() {
    }

    /**
     * Holds a pooled buffer until the matching free. Buffers of this class are never pooled, so
     * there is nothing to hold.
     */
    public void keep() {
    }

    protected void setOffset(final int offset) {
        this.offset = offset;
    }

    protected void setLength(final int length) {
        this.length = length;
    }

    public void setLittleEndian(final boolean littleEndian) {
        this.littleEndian = littleEndian;
    }

    /**
     * ANDs value into the current byte. For example, a byte 0xF0 with value 0x3C becomes 0x30.
     */
    public boolean writeAndByte(final int value, final int off) {
        return this.writeByteAt(value & this.getUnsignedByte(off), off);
    }

    public boolean writeOrByte(final int value, final int off) {
        return this.writeByteAt(value | this.getUnsignedByte(off), off);
    }

    /**
     * The Checked variants store off plus the field width in holder as the next position, before
     * the access. The holder is therefore advanced even when the access fails. For example, a
     * short at 6 leaves 8.
     */
    public int readUnsignedShortChecked(final int off, final IntHolder holder) {
        holder.setValue(off + 2);
        return readUnsignedShortAt(off);
    }

    public boolean writeUnsignedShortChecked(final int value, final int off, final IntHolder holder) {
        holder.setValue(off + 2);
        return writeUnsignedShortAt(value, off);
    }

    public boolean writeUnsignedIntChecked(final long value, final int off, final IntHolder holder) {
        holder.setValue(off + 4);
        return writeUnsignedIntAt(value, off);
    }

    public int getUnsignedByteAt(final int off, final IntHolder holder) {
        holder.setValue(off + 1);
        return getUnsignedByte(off);
    }

    public boolean isLittleEndian() {
        return littleEndian;
    }

    public int readUnsignedShortAt(final int off) {
        return ByteCodec.readUnsignedShort(this.getData(), this.getOffset() + off, this.isLittleEndian());
    }

    public boolean writeUnsignedShortAt(final int value, final int off) {
        return ByteCodec.writeUnsignedShort(
                value,
                this.isLittleEndian(),
                this.getData(),
                this.getOffset() + off) != null;
    }

    public int readUnsignedMediumAt(final int off) {
        return ByteCodec.readUnsignedMedium(
                this.getData(),
                this.getOffset() + off,
                this.isLittleEndian());
    }

    /**
     * Reads 24 bits as two's complement: 16777215 gives -1 and 8388608 gives -8388608.
     */
    public int readSignedMedium(final int off) {
        final int res = this.readUnsignedMediumAt(off);
        return (res > 8388607 ? res - 16777216 : res);
    }

    public boolean writeUnsignedMediumAt(final int value, final int off) {
        return ByteCodec.writeUnsignedMedium(
                value,
                this.isLittleEndian(),
                this.getData(),
                this.getOffset() + off) != null;
    }

    public long readUnsignedInt(final int off) {
        return ByteCodec.readUnsignedInt(
                this.getData(),
                this.getOffset() + off,
                this.isLittleEndian());
    }

    public long readUnsignedLong(final int off) {
        return ByteCodec.readUnsignedLong(
                this.getData(),
                this.getOffset() + off,
                this.isLittleEndian());
    }

    public long readUnsignedIntAt(final int off, final IntHolder holder) {
        holder.setValue(off + 4);
        return readUnsignedInt(off);
    }

    public long readUnsignedInt48At(final int off, final IntHolder holder) {
        holder.setValue(off + 6);
        return readUnsignedInt48(off);
    }

    public boolean writeUnsignedIntAt(final long value, final int off) {
        return ByteCodec.writeUnsignedInt(
                value,
                this.isLittleEndian(),
                this.getData(),
                this.getOffset() + off) != null;
    }

    public boolean writeByteChecked(int value, int off, IntHolder holder) {
        holder.setValue(off + 1);
        return writeByteAt(value, off);
    }

    public boolean writeUnsignedLongAt(final long value, final int off) {
        return ByteCodec.writeUnsignedLong(
                value,
                this.isLittleEndian(),
                this.getData(),
                this.getOffset() + off) != null;
    }

    public long readUnsignedInt48(final int off) {
        return ByteCodec.readUnsignedInt48(
                this.getData(),
                this.getOffset() + off,
                this.isLittleEndian());
    }

    public int getUnsignedByte(final int off) {
        return ByteCodec.getUnsignedByte(
                this.getData(),
                this.getOffset() + off);
    }

    public boolean writeByteAt(final int value, final int off) {
        return ByteCodec.putUnsignedByte(
                value,
                this.getData(),
                this.getOffset() + off) != null;
    }

    public boolean setFiveBitsAt(final int value, final int index, final int pos) {
        return ByteCodec.setFiveBits(
                value,
                pos,
                this.getData(),
                this.getOffset() + index) != null;
    }

    public int getFiveBitsAt(final int index, final int pos) {
        return ByteCodec.getFiveBits(
                this.getData(),
                this.getOffset() + index,
                pos);
    }

    public int getFourBitsAt(final int index, final int pos) {
        return ByteCodec.getFourBits(
                this.getData(),
                this.getOffset() + index,
                pos);
    }

    public int getThreeBitsAt(final int index, final int pos) {
        return ByteCodec.getThreeBits(
                this.getData(),
                this.getOffset() + index,
                pos);
    }

    public int getTwoBitsAt(final int index, final int pos) {
        return ByteCodec.getTwoBits(
                this.getData(),
                this.getOffset() + index,
                pos);
    }

    public boolean setFourBitsAt(final int value, final int index, final int pos) {
        return ByteCodec.setFourBits(
                value,
                pos,
                this.getData(),
                this.getOffset() + index) != null;
    }

    public boolean setSevenBitsAt(final int value, final int index, final int pos) {
        return ByteCodec.setSevenBits(
                value,
                pos,
                this.getData(),
                this.getOffset() + index) != null;
    }

    public boolean setTwoBitsAt(final int value, final int index, final int pos) {
        return ByteCodec.setTwoBits(
                value,
                pos,
                this.getData(),
                this.getOffset() + index) != null;
    }

    public boolean setBitAt(final boolean value, final int index, final int pos) {
        return ByteCodec.setBit(
                value,
                pos,
                this.getData(),
                this.getOffset() + index) != null;
    }

    public int getSevenBitsAt(int index, int pos) {
        return ByteCodec.getSevenBits(
                this.getData(),
                this.getOffset() + index,
                pos);
    }

    public int readBits15At(final int off, final int pos) {
        return ByteCodec.readBits15(
                this.getData(),
                this.getOffset() + off,
                pos,
                this.isLittleEndian());
    }

    public boolean getBitAt(final int off, final int pos) {
        return ByteCodec.getBit(
                this.getData(),
                this.getOffset() + off,
                pos);
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public void resize(final int length) {
        this.resize(length, -1);
    }

    public void resize(final int length, final int off) {
        this.resize(length, off, false);
    }

    /**
     * Changes the logical length. A negative off means the change happens at the end. Shrinking at
     * or before the offset drops leading bytes by moving the offset. Growing past the array
     * allocates a new array, unless the buffer is pooled, in which case it throws. With keepData
     * set, removed or added bytes are zeroed.
     */
    public void resize(final int length, final int off, final boolean keepData) {
        // the size difference between the old length and the new length.
        final int difLength = length - this.getLength();
        byte[] data;

        // if decreasing the length...
        if (difLength < 0) {

            // Number of bytes removed. For example, length 10 resized to 6 gives 4.
            int shiftSize = -difLength;

            // if we've not defined a position for the removal...
            if (off < 0) {

                // if requested, set the bytes from the new length on to zero.
                if (keepData) {
                    ByteUtils.fill(this.getData(), this.getOffset() + length, shiftSize, (byte) 0);
                }
            }

            // we're removing AT the offset, or prior to it...
            else if (off <= this.getOffset()) {

                // if keepData is true...
                if (keepData) {

                    // clear all of the bytes being removed.
                    ByteUtils.fill(this.getData(), this.getOffset(), shiftSize, (byte)0);
                }

                // increase the offset by the number of bytes to remove.
                this.setOffset(this.getOffset() + shiftSize);
            }

            // we're removing after the offset...
            else if (off >= this.getOffset()) {

                // calculate the length of bytes before the resize position.
                int startLength = (off - this.getOffset());

                // calculate the length of bytes after the resize position + removed section.
                int endLength = (this.getLength() - off - shiftSize);

                // if the amount of data before the resize position is less than the amount after...
                if (startLength < endLength) {

                    // shift/overwrite the first section to the right relative to the removed length...
                    ByteUtils.copy(
                            this.getData(), this.getOffset(),
                            this.getData(), this.getOffset() + shiftSize,
                            startLength);

                    // if keepData is true...
                    if (keepData) {

                        // clear/set all the bytes being removed to zero.
                        ByteUtils.fill(this.getData(), this.getOffset(), shiftSize, (byte)0);
                    }

                    // shift the offset along by the total number of removed bytes.
                    this.setOffset(this.getOffset() + shiftSize);
                }
                // if the amount of data after the resize position is less or equal to that before..
                else {

                    // shift/overwrite the second section to the left relative to the removed length.
                    ByteUtils.copy(
                            this.getData(), this.getLength() - endLength,
                            this.getData(), this.getOffset() + startLength,
                            endLength);

                    // if keepData is true...
                    if (keepData) {

                        // clear the bytes from the new length on.
                        ByteUtils.fill(this.getData(), this.getOffset() + length, shiftSize, (byte)0);
                    }
                }
            }
        }

        // if we're adding space...
        else if (difLength > 0) {

            // if adding AT or after the current offset..
            if (off >= this.getOffset()) {

                // if the new size doesn't exceed the existing array size...
                if ((this.getOffset() + length) < ArrayLengths.byteLength(this.getData())) {

                    // Growing in place shifts the tail right. For example, offset 0, length 8,
                    // grown to 12 at off 3 gives srcPos 3, destPos 7 and 5 bytes moved.
                    int destPos = (this.getOffset() + off + difLength);

                    int srcPos  = (this.getOffset() + off);

                    // we need to copy everything from the position to the end of this buffer.
                    int l = (this.getLength() - off);

                    // move the end part of this array from the srcPos to the destination pos
                    // with a length of l.
                    ByteUtils.copy(this.getData(), srcPos, this.getData(), destPos, l);

                    // if keepData is true..
                    if (keepData) {

                        // clearing/set the space we've made available to zero
                        ByteUtils.fill(this.getData(), srcPos, difLength, (byte)0);
                    }
                }
                // the resized buffer exceeds the existing array size...
                else {

                    // if this buffer is pooled...
                    if (this.isPooled()) {
                        // A pooled array can't be replaced, so growth beyond its capacity throws
                        // instead of reallocating.
                        throw new RuntimeException(new Exception("Cannot resize pooled data buffer."));
                    }

                    // create a whole new byte array with the new size + the offset of this buffer.
                    data = new byte[this.getOffset() + length];

                    // copy all bytes before the resize position.
                    ByteUtils.copy(this.getData(), this.getOffset(), data, this.getOffset(), off);

                    int destPos = (this.getOffset() + off + difLength);

                    int srcPos  = (this.getOffset() + off);

                    // copy all the data from the source pos to the end of this buffer to the data array
                    // with destination pos.
                    ByteUtils.copy(this.getData(), srcPos, data, destPos, (this.getLength() - off));

                    // set the data reference to the new byte array.
                    this.data = data;
                }
            }

            // if no position was given, the space is added at the end...
            else if (off < 0) {

                // the length of this data buffer, adjusted by the offset, still fits in
                // the data array.
                if (this.getOffset() + length <= ArrayLengths.byteLength(this.getData())) {

                    // clear the added space.
                    if (keepData) {
                        ByteUtils.fill(this.getData(), this.getOffset() + this.getLength(), difLength, (byte)0);
                    }
                }

                // if we need a bigger array
                else {

                    // if this data buffer is composed of a pooled array..
                    if (this.isPooled()) {
                        throw new RuntimeException(new Exception("Cannot resize pooled data buffer."));
                    }

                    // create a new array with the new length + the offset of this data buffer.
                    data = new byte[this.getOffset() + length];

                    // copy the contents of the existing array to the new larger array without shifting
                    //  any elements (position + offset unchanged)
                    ByteUtils.copy(this.getData(), this.getOffset(), data, this.getOffset(), this.getLength());

                    // set our data reference to the new array.
                    this.data = data;
                }
            }
            // if adding space before the current offset...
            else {

                // if the offset can move back by the added length without passing the start
                // of this data array...
                if (this.getOffset() - difLength >= 0) {
                    // Growth in front only lowers the offset. No bytes are copied, so the new
                    // leading bytes keep whatever the array already held there.
                    this.setOffset(this.getOffset() - difLength);
                }

                // the required length will exceed the size of this data array
                // in order to add space...
                else {

                    // if this data buffer is from a pool...
                    if (this.isPooled()) {
                        throw new RuntimeException(new Exception("Cannot resize pooled data buffer."));
                    }

                    // create a new array of the defined length.
                    data = new byte[length];

                    // copy the existing data behind the added space.
                    ByteUtils.copy(this.getData(), this.getOffset(), data, difLength, this.getLength());

                    // set the data reference to the new array.
                    this.data = data;

                    // reset the offset to zero.
                    this.setOffset(0);
                }
            }
        }
        // Runs on every path. When the length is unchanged, this is the only effect.
        this.setLength(length);
    }

    /**
     * Compares this buffer's length in bytes. other must hold at least that many bytes. A longer
     * other whose prefix matches still counts as a match.
     */
    public boolean matches(final DataBuffer other) {
        return ByteUtils.regionMatches(
                this.getData(),
                this.getOffset(),
                other.getData(),
                other.getOffset(),
                this.getLength());
    }

    /**
     * Fills only the window, never the bytes outside it.
     */
    public void fill(final byte value) {
        this.fillRange(value, 0, this.getLength());
    }

    public void fillRange(final byte value, final int off, final int length) {
        ByteUtils.fill(this.getData(), this.getOffset() + off, length, value);
    }

    /**
     * A null array marks the buffer as invalidated. Every accessor goes through here, so all of
     * them throw once that happens.
     */
    public byte[] getData() {
        if (this.data == null) {
            throw new RuntimeException(new Exception("This data buffer has been invalidated."));
        }
        return data;
    }

    /**
     * Copies all of buffer into this buffer starting at off. Bounds are left to ByteUtils.copy.
     */
    public void copyFrom(final DataBuffer buffer, final int off) {
        ByteUtils.copy(
                buffer.getData(),
                buffer.getOffset(),
                this.getData(),
                (this.getOffset() + off),
                buffer.getLength());
    }

    /**
     * The holder gets off plus the source length. For example, off 4 with 10 bytes gives 14.
     */
    public void copyFromChecked(final DataBuffer buffer, final int off, final IntHolder holder) {
        holder.setValue(buffer.getLength() + off);
        this.copyFrom(buffer, off);
    }

    /**
     * Shares the backing array; no bytes are copied.
     */
    @Override
    public DataBuffer clone() {
        return this.view(this.isLittleEndian());
    }

    /**
     * Returns a buffer over the same array and range. Writes through either buffer show in both.
     */
    public DataBuffer view(final boolean littleEndian) {
        final DataBuffer res = this.sliceFrom(0);
        res.setLittleEndian(littleEndian);
        return res;
    }

    public DataBuffer sliceFrom(final int off) {
        return this.slice(off, this.getLength() - off);
    }

    /**
     * Returns null when off + length passes this length, or when length is negative. For example,
     * on length 10, slice(4, 6) succeeds and slice(4, 7) returns null. The result shares the
     * array.
     */
    public DataBuffer slice(final int off, final int length) {
        if ((off + length) > this.getLength() || length < 0) {
            return null;
        }

        if (this.isPooled()) {
            return new BufferSubset(this, this.getOffset() + off, length);
        }

        return new DataBuffer(getData(), this.getOffset() + off, length, this.isLittleEndian());
    }

    /**
     * Independent copy of the window. Later writes to either side don't affect the other.
     */
    public byte[] toByteArray() {
        final byte[] res = new byte[this.getLength()];
        ByteUtils.copy(this.getData(), this.getOffset(), res, 0, this.getLength());
        return res;
    }

    public String readStringFrom(final int off) {
        return Utf8Codec.create().decode(this.getData(),
                this.getOffset() + off,
                this.getLength() - off);
    }

    public String readString(final int off, final int size) {
        return Utf8Codec.create().decode(this.getData(), this.getOffset() + off, size);
    }

    public void flush() {}

    /**
     * Hex of the window only.
     */
    public String toStringValue() {
        return ByteUtils.toHexRange(this.getData(), this.getOffset(), this.getLength());
    }

    public boolean readLongSafeAt(final int off, final Duration length) {
        return ByteCodec.readLongSafe(
                this.getData(),
                this.getOffset() + off,
                this.isLittleEndian(), length);
    }

    /**
     * If other fits before the offset, the offset moves back with no copying: offset 8 with 3
     * bytes becomes offset 5 and length grows by 3. Otherwise the buffer is resized at position 0.
     * Either way other is then written at the front.
     */
    public DataBuffer prepend(final DataBuffer other) {
        final int len = other.getLength();
        if (len <= this.getOffset()) {
            this.setOffset(this.getOffset() - len);
            this.setLength(this.getLength() + len);
        } else {
            this.resize(this.getLength() + len, 0);
        }
        this.copyFrom(other, 0);
        other.getLength();
        return this;
    }

    /**
     * A null or empty other leaves the buffer unchanged. newLen can only fail to exceed the
     * current length when the int sum overflows, so an overflowing append is skipped without
     * error. New bytes are copied at the old length.
     */
    public DataBuffer append(final DataBuffer other) {
        if (other != null && other.getLength() > 0) {
            final int newLen = (this.getLength() + other.getLength());
            if (newLen > this.getLength()) {
                final int lastLen = this.getLength();
                this.resize(newLen);
                this.copyFrom(other, lastLen);
                other.getLength();
            }
        }
        return this;
    }

    public void writeBytes(final byte[] data, final int off) {
        this.writeBytes(data, 0, ArrayLengths.byteLength(data), off);
    }

    /**
     * The bound is the logical length, not the array size. For example, with length 8, writing 3
     * bytes at 6 throws.
     */
    public void writeBytes(final byte[] data, final int dataOff, final int len, final int off) {
        if (off + len > this.getLength()) {
            throw new RuntimeException(new Exception("Would write out of the allowed bounds for this data buffer."));
        }
        ByteUtils.copy(data, dataOff, this.getData(), this.getOffset() + off, len);
    }

    /**
     * Reads 16 bits as two's complement: 65535 gives -1 and 32768 gives -32768.
     */
    public int readSignedShort(final int off) {
        final int res = this.readUnsignedShortAt(off);
        return res > 32767 ? res - 65536 : res;
    }

    public DataBuffer self() {
        return this;
    }
}
