package app.media;

class FrameBuilder {

    public FrameBuilder() {
    }

    /**
     * build() calls toAsn1() on this, so a null header throws a NullPointerException there.
     */
    public AlgorithmIdentifier getHeader() {
        return this.header;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public void setHeader(AlgorithmIdentifier obj) {
        this.header = obj;
    }

    public void setPayload(byte[] obj) {
        this.payload = obj;
    }

    /**
     * The record order is fixed: the header entry first, then the payload as a text string.
     */
    public RecordList build() {
        return new RecordList(new TaggedElement[]{
              getHeader().toAsn1(),
              new Asn1TextString(getPayload())
         });
    }

    private AlgorithmIdentifier header;
    private byte[] payload;
}
