package app.media;

import java.util.Date;

/** 
 * Certificate.
 */
public class Certificate {
	/**
	 * Both dates default to the moment of construction until a factory sets them.
	 */
	private Date notBefore = new Date();
	private Date notAfter = new Date();
	private boolean valid = true;
	private String uuid;
	private String organization;
	private String commonName;
	private byte[] serialNumber;
	private AlgorithmIdentifier signatureAlgorithm;
	private KeyMaterial keyPair;
	private DataBuffer publicKey;
	private RecordList x509Certificate;
	private PacketParts signedCertificate;
	private DataBuffer sha1Fingerprint;
	private DataBuffer sha256Fingerprint;
	private DataBuffer md5Fingerprint;

	/** 
	 * Gets whether the certificate is valid.
	 */
	public boolean isValid() {
		return valid;
	}

	/** 
	 * Gets the public key.
	 */
	public DataBuffer getPublicKey() {
		// Derived lazily from the built X.509 structure and cached. renewUntil clears the cache.
		if (publicKey == null) {
			TaggedElement cert = getX509Certificate();
			if (cert != null) {
				publicKey = DataBuffer.wrap(cert.toBytes());
			}
		}

		return publicKey;
	}

	/** 
	 * Gets the public key bytes.
	 */
	public byte[] getPublicKeyBytes() {
		return this.getPublicKey().toByteArray();
	}

	/** 
	 * Gets certificate's not before date.
	 */
	public Date getNotBefore() {
		return notBefore;
	}

	/** 
	 * Gets certificate's not after date.
	 */
	public Date getNotAfter() {
		return notAfter;
	}

	/** 
	 * Gets certificate is short-lived.
	 */
	public boolean isShortLived() {
		// Also true when the certificate has already expired, since the difference is then
		// negative.
		final long shortLifeTime = 24 * 60 * 60 * 1000L;

		long now = DateUtil.now().getTime();
		long notAfter = this.getNotAfter().getTime();

		return ((notAfter - now) < shortLifeTime);
	}

	/** 
	 * Gets certificate's organization.
	 */
	public String getOrganization() {
		return organization;
	}

	/** 
	 * Gets certificate's key pair.
	 */
	public KeyMaterial getKeyPair() {
		return keyPair;
	}

	byte[] getSerialNumber() {
		return serialNumber;
	}

	AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	/** 
	 * Gets certificate's common name.
	 */
	public String getCommonName() {
		return commonName;
	}

	/** 
	 * Renews the certificate for ten days from now.
	 */
	public void renew() {
		// 86400 * 10 = 864000 seconds, ten days.
		this.renewUntil(DateUtil.addSeconds(DateUtil.now(), 86400.0 * 10.0));
	}

	/** 
	 * Renews the certificate until a specific date.
	 */
	public void renewUntil(java.util.Date notAfter) {
		// notBefore is left unchanged. Only the expiry, serial and key are replaced.
		this.notAfter = notAfter;
		serialNumber = ByteCodec.encodeUnsignedInt(SharedRandom.nextInt(), false);

		// replace the key, discard the public key and x509 cert

		keyPair = RsaUtils.generateRsaKeys();
		// Every value derived from the old key is dropped, so the next getter rebuilds it from the
		// new key.
		publicKey = null;
		x509Certificate = null;
		signedCertificate = null;

		// discard the fingerprints

		sha1Fingerprint = null;
		sha256Fingerprint = null;
		md5Fingerprint = null;
	}

	/** 
	 * Sets certificate's UUID.
	 */
	public void setUuid(String value) {
		uuid = value;
	}

	public Certificate() {
		// The UUID string with hyphens removed.
		this.setUuid(UuidGenerator.generate().toString().replace("-", ""));
	}

	@Override
	public Certificate clone() {
		// Copies references, not contents, so the clone shares key, dates and cached structures.
		// The MD5 fingerprint is not carried over and is recomputed on first request. The UUID is
		// freshly generated.
		Certificate certificate = new Certificate();
		certificate.organization = this.getOrganization();
		certificate.commonName = this.getCommonName();
		certificate.notBefore = this.getNotBefore();
		certificate.notAfter = this.getNotAfter();
		certificate.serialNumber = this.getSerialNumber();
		certificate.signatureAlgorithm = this.getSignatureAlgorithm();
		certificate.keyPair = this.getKeyPair();
		certificate.publicKey = publicKey;
		certificate.x509Certificate = this.x509Certificate;
		certificate.signedCertificate = this.signedCertificate;
		certificate.sha1Fingerprint = this.sha1Fingerprint;
		certificate.sha256Fingerprint = this.sha256Fingerprint;
		return certificate;
	}

	/** 
	 * Gets a certificate with default values.
	 */
	public static Certificate createDefault() {
		return Certificate.createNamed("IceLink");
	}

	/** 
	 * Gets a certificate with a named organization and common name.
	 * @param name The name.
	 */
	public static Certificate createNamed(String name) {
		return Certificate.createWithNames(name, name);
	}

	/** 
	 * Gets a certificate with a named organization and common name.
	 * @param organization The organization.
	 * @param commonName The common name.
	 */
	public static Certificate createWithNames(String organization, String commonName) {
		return Certificate.createWithExpiry(organization, commonName, DateUtil.addSeconds(DateUtil.now(), 86400.0 * 10.0));
	}

	/** 
	 * Gets a certificate with a named organization and common name.
	 * @param organization The organization.
	 * @param commonName The common name.
	 * @param notAfter The not after date.
	 */
	public static Certificate createWithExpiry(String organization, String commonName, java.util.Date notAfter) {
		// Generates a new RSA key pair on every call.
		return Certificate.createWithKey(organization, commonName, notAfter, RsaUtils.generateRsaKeys());
	}

	/** 
	 * Gets a certificate with a named organization and common name.
	 * @param organization The organization.
	 * @param commonName The common name.
	 * @param notAfter The not after date.
	 * @param keyPair The key pair.
	 */
	public static Certificate createWithKey(String organization, String commonName, java.util.Date notAfter, KeyMaterial keyPair) {
		Date now = DateUtil.now();

		// Checked in order: null, then public part, then private part. A key without private
		// details cannot sign.
		if (keyPair == null) {
			throw new RuntimeException(new Exception("Key cannot be null."));
		}
		if (keyPair.isPartial() == false) {
			throw new RuntimeException(new Exception("Key is missing public details."));
		}
		if (keyPair.isComplete() == false) {
			throw new RuntimeException(new Exception("Key is missing private details."));
		}

		Certificate certificate = new Certificate();
		// give the org and name sensible defaults
		certificate.organization = organization != null ? organization : "IceLink";
		certificate.commonName = commonName != null ? commonName : "IceLink";

		// set the validity period, backdated by 10 days
		certificate.notBefore = DateUtil.addSeconds(now, -86400.0 * 10.0);
		certificate.notAfter = notAfter;

		// generate a random serial number
		certificate.serialNumber = ByteCodec.encodeUnsignedInt(SharedRandom.nextInt(), false);

		// set the signature algorithm
		certificate.signatureAlgorithm = AlgorithmIdentifier.createSha1WithRsa();

		certificate.keyPair = keyPair;
		return certificate;
	}

	/** 
	 * Gets certificate fingerprint for a given algorithm.
	 * @param algorithm The algorithm.
	 */
	public HashAlgorithm getFingerprint(String algorithm) {
		// Computed before the algorithm check, so even an unsupported algorithm builds and signs
		// the certificate.
		byte[] publicKeyBytes = this.getPublicKeyBytes();

		DataBuffer digestValueBuffer = null;
		// Each digest is cached separately. Only renewUntil discards them.
		if (Equality.areEqual(algorithm, HashAlgorithm.getSha256())) {
			if (sha256Fingerprint == null) {
				sha256Fingerprint = Transformer.process(HashAlgorithm2.Sha256, DataBuffer.wrap(publicKeyBytes));
			}
			digestValueBuffer = sha256Fingerprint;
		}
		else if (Equality.areEqual(algorithm, HashAlgorithm.getSha1())) {
			if (sha1Fingerprint == null) {
				sha1Fingerprint = Transformer.process(HashAlgorithm2.Sha1, DataBuffer.wrap(publicKeyBytes));
			}
			digestValueBuffer = sha1Fingerprint;
		}
		else if (Equality.areEqual(algorithm, HashAlgorithm.getMd5())) {
			if (md5Fingerprint == null) {
				md5Fingerprint = Transformer.process(HashAlgorithm2.Md5, DataBuffer.wrap(publicKeyBytes));
			}
			digestValueBuffer = md5Fingerprint;
		}
		else {
			// Unsupported names are logged and yield null, not an exception.
			SctpLog.info(MessageFormatter.format("Unsupported fingerprint algorithm: {0}.", algorithm));
			return null;
		}

		String digestValue = digestValueBuffer.toStringValue();

		StringBuilder builder = new StringBuilder();
		// Splits the digest text into two-character groups joined by colons, for example "ab12cd"
		// becomes "AB:12:CD".
		for (int i = 0; i < MessageFormatter.length(digestValue); i +=2) {
			if (i > 0) {
				StringBuilders.append(builder, ":");
			}
			StringBuilders.append(builder, MessageFormatter.toUpperCase(MessageFormatter.substring(digestValue, i, 2)));
		}

		if (SctpLog.isDebugEnabled()) {
			SctpLog.debug(MessageFormatter.format("Calculated DTLS certificate fingerprint {0} for algorithm {1}.", builder.toString(), algorithm));
		}

		return new HashAlgorithm(algorithm, builder.toString());
	}

	/**
	 * Built once and cached. It stays null only if buildSignedCertificate returns null.
	 */
	RecordList getX509Certificate() {
		if (x509Certificate == null) {
			PacketParts signedCertificate = this.buildSignedCertificate();
			if (signedCertificate != null) {
				x509Certificate = signedCertificate.build();
			}
		}

		return x509Certificate;
	}

	/**
	 * Builds and self-signs the TBSCertificate once. It throws if the key lacks private details.
	 */
	PacketParts buildSignedCertificate() {
		if (signedCertificate == null) {
			// build the TBSCertificate
			if (this.getKeyPair() == null || this.getKeyPair().isComplete() == false) {
				throw new RuntimeException(new Exception("Key is missing private information."));
			}

			SectionFooter footer = new SectionFooter();
			footer.setVersion(SectionFooter.getVersion());
			footer.setSerialNumber(this.getSerialNumber());
			footer.setSignatureAlgorithm(this.getSignatureAlgorithm());
			// The issuer carries the organization and the subject carries the common name, both
			// with the same attribute order.
			footer.setIssuer(new ChunkBundle(new ElementList[] {new ElementList(new ArrayPair[] {new ArrayPair(OrderTable.getCommonNameOid(), new TextBox(this.getOrganization()).toPayload().toBytes())})}));
			ChannelPair validity = new ChannelPair();
			validity.setNotBefore(new TimeHolder(this.getNotBefore(), TimeFormat.Utc));
			validity.setNotAfter(new TimeHolder(this.getNotAfter(), TimeFormat.Utc));
			footer.setValidity(validity);
			footer.setSubject(new ChunkBundle(new ElementList[] {new ElementList(new ArrayPair[] {new ArrayPair(OrderTable.getCommonNameOid(), new TextBox(this.getCommonName()).toPayload().toBytes())})}));
			FrameBuilder publicKey = new FrameBuilder();
			publicKey.setAlgorithm(AlgorithmIdentifier.createRsaEncryption());
			publicKey.setSubjectPublicKey(new AddressPair(this.getKeyPair().getModulus(), this.getKeyPair().getPublicExponent()).toSequence().toBytes());
			footer.setPublicKey(publicKey);

			// sign the TBSCertificate
			byte[] tbsCertificate = footer.toElement().toBytes();
			// Signs the encoded TBS bytes with the certificate's own key, so every field must be
			// set before this line.
			byte[] signature = RsaUtils.sign(tbsCertificate, this.getKeyPair());

			PacketParts packetParts = new PacketParts();
			packetParts.setTbsCertificate(footer);
			packetParts.setSignatureAlgorithm(this.getSignatureAlgorithm());
			packetParts.setSignature(signature);

			signedCertificate = packetParts;
		}

		return signedCertificate;
	}
}
