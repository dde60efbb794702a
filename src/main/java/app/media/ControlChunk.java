package app.media;

/**
 * Control chunk holding header fields exactly as given. The length field is stored as passed and
 * is never checked against the payload size.
 */
class ControlChunk extends TaggedElement {
    private int lengthField;

    private boolean ackFlag, finalFlag;

    private int typeFlags;

    private byte[] payload;

    public ControlChunk(
            final int lengthField,
            final int typeFlags,
            final boolean ackFlag, final boolean finalFlag,
            final byte[] payload) {
        this.setLengthField(lengthField);
        this.setTypeFlags(typeFlags);
        this.setAckFlag(ackFlag);
        this.setFinalFlag(finalFlag);
        this.setPayload(payload);
    }

    public static ControlChunk create(
            final int lengthField,
            final int typeFlags,
            final boolean ackFlag,
            final boolean finalFlag,
            final byte[] payload) {
        return new ControlChunk(lengthField, typeFlags,ackFlag, finalFlag, payload);
    }

    /**
     * Returns the payload array itself, not a copy. Changes made by the caller change this chunk's
     * content.
     */
    @Override
    public byte[] getContent() {
        return this.getPayload();
    }

    public boolean isAckFlag() {
        return ackFlag;
    }

    public boolean isFinalFlag() {
        return finalFlag;
    }

    public int getTypeFlags() {
        return typeFlags;
    }

    public int getLengthField() {
        return lengthField;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setAckFlag(boolean ackFlag) {
        this.ackFlag = ackFlag;
    }

    public void setFinalFlag(boolean finalFlag) {
        this.finalFlag = finalFlag;
    }

    public void setTypeFlags(int typeFlags) {
        this.typeFlags = typeFlags;
    }

    public void setLengthField(int lengthField) {
        this.lengthField = lengthField;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Writes the four header fields into caller-supplied holders, used as out-parameters. All four
     * holders must be non-null.
     */
    @Override
    public void collectSizes(final IntHolder tagNumber,
                             final IntHolder tagClass,
                             final BoolHolder constructed,
                             final BoolHolder unused)
    {
        tagNumber.setValue(this.getLengthField());
        tagClass.setValue(this.getTypeFlags());
        constructed.setValue(this.isAckFlag());
        unused.setValue(this.isFinalFlag());
    }
}
