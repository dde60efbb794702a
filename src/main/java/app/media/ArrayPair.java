package app.media;

class ArrayPair {

    private long[] tsns;

    private byte[] payload;

    public ArrayPair(long[] tsns, byte[] payload) {
        setTsns(tsns);
        setPayload(payload);
    }

    public long[] getTsns() {
        return tsns;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setTsns(long[] tsns) {
        this.tsns = tsns;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public RecordList build() {
        // Builds a two-element record: the TSN list first, then the payload decoded as a tagged
        // element.
        RecordList tsnBuilder = new RecordList(new TaggedElement[]{new TsnValue(this.getTsns()),
            TaggedElement.decode(this.getPayload())});
        return tsnBuilder;
    }

}
