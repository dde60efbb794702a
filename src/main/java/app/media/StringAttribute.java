/*
 * Tagged element holding text: fromBytes turns the whole byte array into the text through
 * TextCodec, getContent turns the text back into bytes, and collectSizes reports a fixed tag.
 */
package app.media;

class StringAttribute extends TaggedElement {

	public StringAttribute(String text) {
		setText(text);
	}
	
	public static StringAttribute fromBytes(byte[] data) {
		return new StringAttribute(TextCodec.encodeRange(data, 0, ArrayExtensions.byteLength(data)));
	}

	private String text;
	public String getText() {
		return this.text;
	}
	public void setText(String value) {
		this.text = value;
	}

	@Override
	public byte[] getContent() {
		// Content bytes are rebuilt from the text on each call.
		return TextCodec.decode(getText());
	}

	@Override
	public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
		// Fixed tag number 25, distinct from the date attribute's 24; class 0, not constructed.
		tagNumber.setValue(25);
		tagClass.setValue(0);
		constructed.setValue(false);
		unused.setValue(false);
	}
}
