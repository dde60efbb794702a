/*
 * Tagged element holding text, always reported as tag number 27, class 0 and not constructed.
 * parse turns the whole byte array into a string through TextCodec.encodeRange, and getContent
 * turns the text back into bytes with TextCodec.decode.
 */
package app.media;

  class StringParameter2 extends TaggedElement {
  private String text;

  public String getText() {
    return text;
  }

  public void setText(String value) {
    text = value;
  }

  public StringParameter2(String text) {
    setText(text);
  }

  //Serialization
  public static StringParameter2 parse(byte[] buf) {
    return new StringParameter2(TextCodec.encodeRange(buf, 0, ArrayLengths.byteLength(buf)));
  }

  @Override
  public byte[] getContent() {
    return TextCodec.decode(getText());
  }

  @Override
  public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
    tagNumber.setValue(27);
    tagClass.setValue(0);
    constructed.setValue(false);
    unused.setValue(false);
  }
}
