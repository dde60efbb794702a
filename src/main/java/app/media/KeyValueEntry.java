/*
 * Pairs an AssociationState with an optional DataBuffer key and a flags byte that starts at zero.
 * Only this class, subclasses and package code can replace the value.
 */
package app.media;

class KeyValueEntry {

    private DataBuffer key;
    private AssociationState value;
    private byte flags;

    public KeyValueEntry(DataBuffer key, AssociationState value) {
        this.setKey(key);
        this.setValue(value);
    }

    public KeyValueEntry(AssociationState value) {
        // Entries made without a key hold null.
        this(null, value);
    }

    public DataBuffer getKey() {
        return this.key;
    }

    public AssociationState getValue() {
        return this.value;
    }

    public byte getFlags() {
        return this.flags;
    }

    public void setKey(DataBuffer value) {
        this.key = value;
    }

    protected void setValue(AssociationState value) {
        this.value = value;
    }

    public void setFlags(byte value) {
        this.flags = value;
    }

}
