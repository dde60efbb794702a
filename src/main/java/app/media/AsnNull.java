/*
 * Represents the ASN.1 NULL value, an element whose content is always empty and whose tag data is
 * fixed.
 */
package app.media;

/**
 * The ASN.1 NULL value (tag 5, no content).
 */
public class AsnNull extends TaggedElement {
	public AsnNull() {
	}

	@Override
	public byte[] getContent() {
		return new byte[0];
	}

	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		// Universal class 0, primitive, tag number 5.
		tagNumber.setValue(5);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
