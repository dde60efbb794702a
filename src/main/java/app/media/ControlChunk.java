/*
 * A plain value holder: the constructor and create both route every argument through the setters,
 * getContent hands out the stored payload, and collectSizes copies the four tag fields into
 * holders for callers that read them as out-parameters.
 */
package app.media;

/**
 * An element of a class other than universal, kept as decoded: tag number, tag class, whether it
 * is constructed, and its content, which is never parsed further.
 */
class ControlChunk extends TaggedElement {
    private int tagNumber;

    /**
     * unused is a second flag stored beside constructed; in this class only its getter and
     * collectSizes read it.
     */
    private boolean constructed, unused;

    private int tagClass;

    private byte[] payload;

    /**
     * Arguments are stored as given, with no range check on tag number or class and no null check
     * on payload.
     */
    public ControlChunk(
            final int tagNumber,
            final int tagClass,
            final boolean constructed, final boolean unused,
            final byte[] payload) {
        this.setTagNumber(tagNumber);
        this.setTagClass(tagClass);
        this.setConstructed(constructed);
        this.setUnused(unused);
        this.setPayload(payload);
    }

    /**
     * Only forwards to the constructor, keeping its argument order.
     */
    public static ControlChunk create(
            final int tagNumber,
            final int tagClass,
            final boolean constructed,
            final boolean unused,
            final byte[] payload) {
        return new ControlChunk(tagNumber, tagClass,constructed, unused, payload);
    }

    /**
     * Returns the payload field itself rather than a copy, so writes into the returned array
     * change this element.
     */
    @Override
    public byte[] getContent() {
        return this.getPayload();
    }

    public boolean isConstructed() {
        return constructed;
    }

    public boolean isUnused() {
        return unused;
    }

    public int getTagClass() {
        return tagClass;
    }

    public int getTagNumber() {
        return tagNumber;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setConstructed(boolean constructed) {
        this.constructed = constructed;
    }

    public void setUnused(boolean unused) {
        this.unused = unused;
    }

    public void setTagClass(int tagClass) {
        this.tagClass = tagClass;
    }

    public void setTagNumber(int tagNumber) {
        this.tagNumber = tagNumber;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Writes the four tag fields into caller-supplied holders, used as out-parameters. All four
     * holders must be non-null.
     */
    @Override
    public void collectSizes(final IntHolder tagNumber,
                             final IntHolder tagClass,
                             final BoolHolder constructed,
                             final BoolHolder unused)
    {
        tagNumber.setValue(this.getTagNumber());
        tagClass.setValue(this.getTagClass());
        constructed.setValue(this.isConstructed());
        unused.setValue(this.isUnused());
    }
}
