package app.media;

class ArrayPair {

    private long[] oid;

    private byte[] value;

    public ArrayPair(long[] oid, byte[] value) {
        setOid(oid);
        setValue(value);
    }

    public long[] getOid() {
        return oid;
    }

    public byte[] getValue() {
        return value;
    }

    public void setOid(long[] oid) {
        this.oid = oid;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public RecordList build() {
        // Builds a two-element record: the attribute type OID first, then the value decoded as a
        // tagged element.
        RecordList record = new RecordList(new TaggedElement[]{new TsnValue(this.getOid()),
            TaggedElement.decode(this.getValue())});
        return record;
    }

}
