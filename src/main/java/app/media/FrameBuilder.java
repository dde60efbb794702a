package app.media;

class FrameBuilder {

    public FrameBuilder() {
    }

    /**
     * build() calls toAsn1() on this, so a null algorithm throws a NullPointerException there.
     */
    public AlgorithmIdentifier getAlgorithm() {
        return this.algorithm;
    }

    public byte[] getSubjectPublicKey() {
        return this.subjectPublicKey;
    }

    public void setAlgorithm(AlgorithmIdentifier value) {
        this.algorithm = value;
    }

    public void setSubjectPublicKey(byte[] value) {
        this.subjectPublicKey = value;
    }

    /**
     * The record order is fixed: the algorithm first, then the subject public key as a bit string.
     */
    public RecordList build() {
        return new RecordList(new TaggedElement[]{
              getAlgorithm().toAsn1(),
              new Asn1TextString(getSubjectPublicKey())
         });
    }

    private AlgorithmIdentifier algorithm;
    private byte[] subjectPublicKey;
}
