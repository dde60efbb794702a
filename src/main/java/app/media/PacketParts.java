package app.media;

class PacketParts {
	private byte[] signature;
	private AlgorithmIdentifier signatureAlgorithm;
	private SectionFooter tbsCertificate;

	public PacketParts() {
	}

	public byte[] getSignature() {
		return this.signature;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return this.signatureAlgorithm;
	}

	public SectionFooter getTbsCertificate() {
		return this.tbsCertificate;
	}

	public void setSignature(byte[] value) {
		this.signature = value;
	}

	public void setSignatureAlgorithm(AlgorithmIdentifier value) {
		this.signatureAlgorithm = value;
	}

	public void setTbsCertificate(SectionFooter value) {
		this.tbsCertificate = value;
	}

	/**
	 * Elements go in the order TBS certificate, signature algorithm, then the signature as a bit
	 * string. All three must be set, or build throws.
	 */
	public RecordList build() {
		return new RecordList(new TaggedElement[]{getTbsCertificate().toElement(), getSignatureAlgorithm().toAsn1(), new Asn1TextString(getSignature())});
	}
}
