/*
 * Text element with tag number 26, class 0 and primitive form. Its content is the string turned
 * into bytes by TextCodec.decode, and fromBytes builds an element from bytes with
 * TextCodec.encodeRange.
 */
package app.media;

class TextPayload2 extends TaggedElement {
	private String text;

	public TextPayload2(String text) {
		this.setText(text);
	}

	public static TextPayload2 fromBytes(byte[] bytes) {
		// The whole array is read, from index 0 to its byte length.
		return new TextPayload2(TextCodec.encodeRange(bytes, 0, ArrayLengths.byteLength(bytes)));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public byte[] getContent() {
		return TextCodec.decode(this.getText());
	}

	/**
	 * All four values come back through the holders, and the unused flag is always false.
	 */
	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		// Tag number 26 and class 0, not constructed.
		tagNumber.setValue(26);

		tagClass.setValue(0);

		constructed.setValue(false);
		unused.setValue(false);
	}
}
