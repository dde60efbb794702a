/*
 * ASN.1 UTF8String element: its content is the string converted to bytes through TextCodec, and
 * collectSizes reports universal class, tag 12, primitive.
 */
package app.media;

class AsnUtf8String extends TaggedElement {
	
	public AsnUtf8String(String value) {
		setValue(value);
	}

	/**
	 * Reads the whole array; TextCodec.encodeRange is the call that turns bytes into a String.
	 */
	public static AsnUtf8String fromBytes(byte[] bytes)    {
        return new AsnUtf8String(TextCodec.encodeRange(bytes, 0, ArrayLengths.byteLength(bytes)));
    }

	private String value;
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public byte[] getContent() {
		return TextCodec.decode(getValue());
	}
	
	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		tagNumber.setValue(12);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
