package app.media;

class PacketParts {
	private byte[] payload;
	private AlgorithmIdentifier header;
	private SectionFooter trailer;

	public PacketParts() {
	}

	public byte[] getPayload() {
		return this.payload;
	}

	public AlgorithmIdentifier getHeader() {
		return this.header;
	}

	public SectionFooter getTrailer() {
		return this.trailer;
	}

	public void setPayload(byte[] value) {
		this.payload = value;
	}

	public void setHeader(AlgorithmIdentifier value) {
		this.header = value;
	}

	public void setTrailer(SectionFooter value) {
		this.trailer = value;
	}

	/**
	 * Elements go in the order trailer, header, then payload as text. All three must be set, or
	 * build throws.
	 */
	public RecordList build() {
		return new RecordList(new TaggedElement[]{getTrailer().toElement(), getHeader().toAsn1(), new Asn1TextString(getPayload())});
	}
}
