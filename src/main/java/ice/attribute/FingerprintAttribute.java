/*
 * Models a certificate fingerprint attribute as a hash algorithm name plus a colon-separated
 * fingerprint. The public constructor accepts a bare hex string and formats it, while parse splits
 * raw attribute text and stores both parts as given. valueString writes the same "algorithm
 * fingerprint" shape that parse reads, so parsed values round-trip.
 */
package ice.attribute;

import app.media.Messages;
import app.media.StringBuilders;
import app.sdp.Attribute;
import app.sdp.AttributeType;

import java.util.ArrayList;

public class FingerprintAttribute extends Attribute {

	private String fingerprint;
	private String hashAlgorithm;

	public FingerprintAttribute(String hashAlgorithm, String fingerprint) {
		super.setType(AttributeType.IceFingerprintAttribute);
		this.setHashAlgorithm(hashAlgorithm);
		String value = fingerprint;
		// Insert colons between byte pairs when the fingerprint has none
		if (Messages.indexOf(value, ":") < 0) {
			ArrayList<String> list = new ArrayList<String>();
			// The string is read two characters at a time, so "AB12CD" gives the pieces "AB", "12"
			// and "CD", which are joined as "AB:12:CD".
			for (int i = 0; i < Messages.length(value); i += 2) {
				list.add(Messages.substring(value, i, 2));
			}
			value = Messages.join(":", list.toArray(new String[0]));
		}
		this.setFingerprint(Messages.normalize(value));
	}

	/**
	 * Splits at the first space, so "sha-256 AB:CD" gives the algorithm "sha-256" and the
	 * fingerprint "AB:CD". Unlike the public constructor, this path stores the fingerprint without
	 * adding colons or normalizing it.
	 */
	public static FingerprintAttribute parse(String value) {
		int index = Messages.indexOf(value, " ");
		String hashAlgorithm = Messages.substring(value, 0, index);
		String fingerprint = value.substring(index + 1);
		FingerprintAttribute fp = new FingerprintAttribute();
		fp.setHashAlgorithm(hashAlgorithm);
		fp.setFingerprint(fingerprint);
		return fp;
	}

	private void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	private void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	@Override
	protected String valueString() {
		StringBuilder builder = new StringBuilder();
		StringBuilders.append(builder, this.getHashAlgorithm());
		StringBuilders.append(builder, " ");
		StringBuilders.append(builder, this.getFingerprint());
		return builder.toString();
	}

	/**
	 * Sets only the attribute type, so parse can fill both fields directly without the public
	 * constructor's formatting.
	 */
	private FingerprintAttribute() {
		super.setType(AttributeType.IceFingerprintAttribute);
	}
}
