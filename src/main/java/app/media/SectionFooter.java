package app.media;

/**
 * The to-be-signed part of an X.509 certificate (RFC 5280 section 4.1, TBSCertificate): version,
 * serial number, signature algorithm, issuer, validity, subject and public key, in that order.
 */
public class SectionFooter {
	private int version;
	private byte[] serialNumber;
	private AlgorithmIdentifier signatureAlgorithm;
	private ChunkBundle issuer;
	private ChannelPair validity;
	private ChunkBundle subject;
	private FrameBuilder publicKey;

	public SectionFooter() {
	}

	/**
	 * The version number of X.509 v3 certificates.
	 */
	public static int getVersion() {
		return 2;
	}

	public void setVersion(int value) {
		version = value;
	}

	public void setSerialNumber(byte[] value) {
		serialNumber = value;
	}

	public void setSignatureAlgorithm(AlgorithmIdentifier value) {
		signatureAlgorithm = value;
	}

	public void setIssuer(ChunkBundle value) {
		issuer = value;
	}

	public void setValidity(ChannelPair value) {
		validity = value;
	}

	public void setSubject(ChunkBundle value) {
		subject = value;
	}

	public void setPublicKey(FrameBuilder value) {
		publicKey = value;
	}

	/**
	 * The TBSCertificate sequence; the version goes in an explicit [0] tag.
	 */
	public TaggedElement toElement() {
		return new RecordList(new TaggedElement[] {
			new SctpParameter<TaggedElement>(0, 2, new OctetStringValue(new byte[] { (byte) version })),
			// DER wants the positive serial in its fewest octets (random bytes may lead with zero or a sign bit).
			new OctetStringValue(new java.math.BigInteger(1, serialNumber).toByteArray()),
			signatureAlgorithm.toAsn1(),
			issuer.toTaggedElement(),
			validity.toSequence(),
			subject.toTaggedElement(),
			publicKey.build()
		});
	}
}
