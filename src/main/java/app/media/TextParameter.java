/*
 * Wraps a string as a tagged element: getContent turns the text into bytes with TextCodec.decode,
 * and fromBytes turns a whole byte array back into text with TextCodec.encodeRange.
 */
package app.media;

class TextParameter extends TaggedElement {
	private String text;
	public String getText() {
		return text;
	}

	public void setText(String value) {
		text = value;
	}

	public TextParameter(String value) {
		this.setText(value);
	}

	@Override
	public byte[] getContent() {
		return TextCodec.decode(this.getText());
	}

	public static TextParameter fromBytes(byte[] bytes) {
		return new TextParameter(TextCodec.encodeRange(bytes, 0, ArrayLengths.byteLength(bytes)));
	}

	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		// Fills in tag details rather than sizes: tag number 0x12, class 0, not constructed.
		tagNumber.setValue(0x12);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
